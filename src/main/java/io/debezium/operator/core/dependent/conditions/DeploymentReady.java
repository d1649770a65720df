/*
 * Readiness condition for the deployment: true only when the deployment exists, has a status, and
 * its ready replica count equals the requested replicas.
 */
package io.debezium.operator.core.dependent.conditions;

import java.util.Objects;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.apps.Deployment;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.api.reconciler.dependent.DependentResource;
import io.javaoperatorsdk.operator.processing.dependent.workflow.Condition;

/**
 * Met when the deployment has as many ready replicas as it asks for.
 */
public class DeploymentReady implements Condition<Deployment, DebeziumServer> {

    @Override
    public boolean isMet(DependentResource<Deployment, DebeziumServer> dependentResource, DebeziumServer primary,
            Context<DebeziumServer> context) {
        // Objects.equals copes with an unset readyReplicas: asking for 1 with none reported gives
        // equals(1, null), false, while 1 ready gives true. A missing deployment or status also
        // yields false.
        return dependentResource.getSecondaryResource(primary, context)
                .filter(deployment -> deployment.getStatus() != null)
                .map(deployment -> Objects.equals(deployment.getSpec().getReplicas(),
                        deployment.getStatus().getReadyReplicas()))
                .orElse(false);
    }
}
