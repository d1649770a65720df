/*
 * Condition that holds exactly when the server's runtime has JMX enabled, which is false by
 * default.
 */
package io.debezium.operator.core.dependent.conditions;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.Service;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.api.reconciler.dependent.DependentResource;
import io.javaoperatorsdk.operator.processing.dependent.workflow.Condition;

/**
 * Met when the resource turns JMX on.
 */
public class JmxEnabled implements Condition<Service, DebeziumServer> {

    @Override
    public boolean isMet(DependentResource<Service, DebeziumServer> dependentResource, DebeziumServer primary,
            Context<DebeziumServer> context) {
        // Reads only the primary's spec; the dependent and context are not consulted, so the
        // answer changes only with the resource.
        return primary.getSpec().runtime.jmxEnabled;
    }
}
