/*
 * Reads the executor stored under proxykey37 along with the shutdown context and configures
 * context propagation with them. It then stores the managed executor as proxykey43, where the
 * runtime synthetic bean step reads it.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;

import java.util.concurrent.ExecutorService;

/**
 * Configures context propagation with the core executor and publishes the managed executor.
 */
public class SmallRyeContextPropagationProcessor$build1300494616 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.build");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] array) {
        final var recorder = new SmallRyeContextPropagationRecorder();
        // proxykey37 is written by the thread pool setup step, which must run first; a stored
        // value that is neither null nor an ExecutorService makes this cast throw.
        ExecutorService threadPool = (ExecutorService) startupContext
                .getValue("proxykey37");
        ShutdownContext context = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        recorder.configureRuntime(threadPool, context);
        // The same executor serves both calls; the result is read back as a Supplier under
        // proxykey43.
        startupContext.putValue("proxykey43", recorder.initializeManagedExecutor(threadPool));
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

}
