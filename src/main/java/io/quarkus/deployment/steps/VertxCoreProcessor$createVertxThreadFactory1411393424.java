package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

/**
 * Publishes the thread factory under "proxykey27" and the execution context handler under
 * "proxykey11", both read by ThreadPoolSetup.createExecutor, so this task has to run before that one.
 */
public class VertxCoreProcessor$createVertxThreadFactory1411393424 implements StartupTask {

    public VertxCoreProcessor$createVertxThreadFactory1411393424() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.createVertxThreadFactory");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] array) {
        final var recorder = new VertxCoreRecorder();
        startupContext.putValue("proxykey27", recorder.createThreadFactory(LaunchMode.NORMAL));
        startupContext.putValue("proxykey11", recorder.executionContextHandler());
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

}
