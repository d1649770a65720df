/*
 * Builds the desired Deployment for a server: a single replica whose one container runs the spec's
 * image with the config map of the same name mounted at /debezium/conf. The pod runs as the
 * service account that ServiceAccountDependent resolves, and the container opens the JMX port only
 * when the runtime enables JMX.
 */
package io.debezium.operator.core.dependent;

import java.util.Map;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.ContainerBuilder;
import io.fabric8.kubernetes.api.model.apps.Deployment;
import io.fabric8.kubernetes.api.model.apps.DeploymentBuilder;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.processing.dependent.kubernetes.CRUDKubernetesDependentResource;

/**
 * Runs one server pod with the config map mounted where the server reads its configuration.
 */
public class DeploymentDependent extends CRUDKubernetesDependentResource<Deployment, DebeziumServer> {

    /**
     * Shared with JmxServiceDependent, so the service port and the container port stay equal.
     */
    public static final int JMX_PORT = 1099;

    /**
     * Ties the volume mount to the volume by name; both uses must agree.
     */
    private static final String CONFIG_VOLUME_NAME = "config";

    public DeploymentDependent() {
        super(Deployment.class);
    }

    /**
     * The labels of the server pod, which the JMX service selects it by.
     */
    public static Map<String, String> labels(DebeziumServer primary) {
        // A single label keyed app with the server name, e.g. server "orders" gives app=orders.
        return Map.of("app", primary.getMetadata().getName());
    }

    @Override
    protected Deployment desired(DebeziumServer primary, Context<DebeziumServer> context) {
        var name = primary.getMetadata().getName();
        var labels = labels(primary);
        // Left unbuilt so the JMX port can still be added before build.
        var container = new ContainerBuilder()
                .withName("server")
                .withImage(primary.getSpec().image)
                .addNewVolumeMount()
                .withName(CONFIG_VOLUME_NAME)
                .withMountPath("/debezium/conf")
                .endVolumeMount();
        // With JMX off the container declares no ports at all.
        if (primary.getSpec().runtime.jmxEnabled) {
            container.addNewPort()
                    .withName("jmx")
                    .withContainerPort(JMX_PORT)
                    .endPort();
        }
        // The same labels go on the deployment, its selector and the pod template; Kubernetes
        // rejects a selector that does not match the template labels, and the JMX service selects
        // pods by them. The config map volume is named after the server, matching
        // ConfigMapDependent.
        return new DeploymentBuilder()
                .withNewMetadata()
                .withName(name)
                .withNamespace(primary.getMetadata().getNamespace())
                .withLabels(labels)
                .endMetadata()
                .withNewSpec()
                .withReplicas(1)
                .withNewSelector()
                .withMatchLabels(labels)
                .endSelector()
                .withNewTemplate()
                .withNewMetadata()
                .withLabels(labels)
                .endMetadata()
                .withNewSpec()
                .withServiceAccountName(ServiceAccountDependent.serviceAccountName(primary))
                .withContainers(container.build())
                .addNewVolume()
                .withName(CONFIG_VOLUME_NAME)
                .withNewConfigMap()
                .withName(name)
                .endConfigMap()
                .endVolume()
                .endSpec()
                .endTemplate()
                .endSpec()
                .build();
    }
}
