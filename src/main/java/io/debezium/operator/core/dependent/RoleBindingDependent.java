/*
 * Builds a RoleBinding named after the server that grants the Role of the same name, built by
 * RoleDependent, to the service account that ServiceAccountDependent resolves.
 */
package io.debezium.operator.core.dependent;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.rbac.RoleBinding;
import io.fabric8.kubernetes.api.model.rbac.RoleBindingBuilder;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.processing.dependent.kubernetes.CRUDKubernetesDependentResource;

/**
 * Binds the server's role to the service account the server runs as.
 */
public class RoleBindingDependent extends CRUDKubernetesDependentResource<RoleBinding, DebeziumServer> {

    public RoleBindingDependent() {
        super(RoleBinding.class);
    }

    @Override
    protected RoleBinding desired(DebeziumServer primary, Context<DebeziumServer> context) {
        var name = primary.getMetadata().getName();
        var namespace = primary.getMetadata().getNamespace();
        // The role reference relies on RoleDependent naming the role after the server. The subject
        // lives in the server's namespace: with no serviceAccount, server "orders" binds account
        // "orders"; with serviceAccount "reader" it binds "reader".
        return new RoleBindingBuilder()
                .withNewMetadata()
                .withName(name)
                .withNamespace(namespace)
                .endMetadata()
                .withNewRoleRef()
                .withApiGroup("rbac.authorization.k8s.io")
                .withKind("Role")
                .withName(name)
                .endRoleRef()
                .addNewSubject()
                .withKind("ServiceAccount")
                .withName(ServiceAccountDependent.serviceAccountName(primary))
                .withNamespace(namespace)
                .endSubject()
                .build();
    }
}
