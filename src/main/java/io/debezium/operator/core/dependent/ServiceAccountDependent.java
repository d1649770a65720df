package io.debezium.operator.core.dependent;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.ServiceAccount;
import io.fabric8.kubernetes.api.model.ServiceAccountBuilder;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.processing.dependent.kubernetes.CRUDKubernetesDependentResource;

/**
 * The service account the server runs as, made only when the resource names none of its own.
 */
public class ServiceAccountDependent extends CRUDKubernetesDependentResource<ServiceAccount, DebeziumServer> {

    public ServiceAccountDependent() {
        super(ServiceAccount.class);
    }

    /**
     * The service account the server runs as: the one the resource names, else the one made for it.
     */
    public static String serviceAccountName(DebeziumServer primary) {
        var serviceAccount = primary.getSpec().runtime.serviceAccount;
        return serviceAccount != null ? serviceAccount : primary.getMetadata().getName();
    }

    @Override
    protected ServiceAccount desired(DebeziumServer primary, Context<DebeziumServer> context) {
        return new ServiceAccountBuilder()
                .withNewMetadata()
                .withName(primary.getMetadata().getName())
                .withNamespace(primary.getMetadata().getNamespace())
                .endMetadata()
                .build();
    }
}
