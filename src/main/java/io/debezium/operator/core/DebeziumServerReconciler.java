/*
 * Turns the outcome of the dependent workflow into a single Ready condition and patches it into
 * the resource status; it creates no Kubernetes objects itself.
 */
package io.debezium.operator.core;

import java.util.List;

import io.debezium.operator.api.model.DebeziumServer;
import io.debezium.operator.api.model.status.Condition;
import io.debezium.operator.api.model.status.DebeziumServerStatus;
import io.javaoperatorsdk.operator.api.reconciler.Context;
import io.javaoperatorsdk.operator.api.reconciler.Reconciler;
import io.javaoperatorsdk.operator.api.reconciler.UpdateControl;
import io.javaoperatorsdk.operator.processing.dependent.workflow.WorkflowReconcileResult;

/**
 * Reports whether the server is ready. The workflow that the controller configuration names
 * reconciles the dependents before this runs.
 */
public class DebeziumServerReconciler implements Reconciler<DebeziumServer> {

    @Override
    public UpdateControl<DebeziumServer> reconcile(DebeziumServer resource, Context<DebeziumServer> context) {
        // An absent workflow result counts as not ready, so the condition reads False until every
        // dependent reports ready.
        var ready = context.managedDependentResourceContext().getWorkflowReconcileResult()
                .map(WorkflowReconcileResult::allDependentResourcesReady)
                .orElse(false);
        var condition = new Condition();
        condition.type = "Ready";
        condition.status = ready ? "True" : "False";
        if (!ready) {
            // The message stays null when ready, so a ready status carries no message.
            condition.message = "Waiting for the deployment to be ready";
        }
        var status = new DebeziumServerStatus();
        // The whole status is replaced on each pass, so earlier conditions never pile up.
        status.conditions = List.of(condition);
        resource.setStatus(status);
        // Only the status is patched; the spec is left as it is.
        return UpdateControl.patchStatus(resource);
    }
}
