/*
 * Builds a namespaced Role named after the server that grants read access to config maps and
 * secrets; RoleBindingDependent attaches it to the server's service account.
 */
package io.debezium.operator.core.dependent;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.rbac.Role;
import io.fabric8.kubernetes.api.model.rbac.RoleBuilder;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.processing.dependent.kubernetes.CRUDKubernetesDependentResource;

/**
 * Lets the server read the config maps and secrets of its namespace.
 */
public class RoleDependent extends CRUDKubernetesDependentResource<Role, DebeziumServer> {

    public RoleDependent() {
        super(Role.class);
    }

    @Override
    protected Role desired(DebeziumServer primary, Context<DebeziumServer> context) {
        // The empty API group is the core group, where configmaps and secrets live; only get, list
        // and watch are granted, no write verbs.
        return new RoleBuilder()
                .withNewMetadata()
                .withName(primary.getMetadata().getName())
                .withNamespace(primary.getMetadata().getNamespace())
                .endMetadata()
                .addNewRule()
                .withApiGroups("")
                .withResources("configmaps", "secrets")
                .withVerbs("get", "list", "watch")
                .endRule()
                .build();
    }
}
