/*
 * Builds a Service named after the server plus "-jmx" that selects the server pod by its labels
 * and exposes the JMX port; JmxServiceDiscriminator finds it by that same name.
 */
package io.debezium.operator.core.dependent;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.Service;
import io.fabric8.kubernetes.api.model.ServiceBuilder;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.processing.dependent.kubernetes.CRUDKubernetesDependentResource;

/**
 * Exposes the server's JMX port.
 */
public class JmxServiceDependent extends CRUDKubernetesDependentResource<Service, DebeziumServer> {

    /**
     * Also read by JmxServiceDiscriminator, so changing it here changes how the service is found.
     */
    public static final String NAME_SUFFIX = "-jmx";

    public JmxServiceDependent() {
        super(Service.class);
    }

    @Override
    protected Service desired(DebeziumServer primary, Context<DebeziumServer> context) {
        var name = primary.getMetadata().getName();
        // Only port is set, so Kubernetes defaults the target port to the same number, 1099 on the
        // pod.
        return new ServiceBuilder()
                .withNewMetadata()
                .withName(name + NAME_SUFFIX)
                .withNamespace(primary.getMetadata().getNamespace())
                .endMetadata()
                .withNewSpec()
                .withSelector(DeploymentDependent.labels(primary))
                .addNewPort()
                .withName("jmx")
                .withPort(DeploymentDependent.JMX_PORT)
                .endPort()
                .endSpec()
                .build();
    }
}
