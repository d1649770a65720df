package io.debezium.operator.core.dependent.conditions;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.ServiceAccount;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.api.reconciler.dependent.DependentResource;
import io.javaoperatorsdk.operator.processing.dependent.workflow.Condition;

/**
 * Met when the resource names no service account of its own, so one is made for it.
 */
public class CreateServiceAccount implements Condition<ServiceAccount, DebeziumServer> {

    @Override
    public boolean isMet(DependentResource<ServiceAccount, DebeziumServer> dependentResource, DebeziumServer primary,
            Context<DebeziumServer> context) {
        return primary.getSpec().runtime.serviceAccount == null;
    }
}
