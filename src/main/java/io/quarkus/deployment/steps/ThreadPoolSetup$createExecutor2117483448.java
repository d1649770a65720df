/*
 * Creates the application's core executor at startup from the thread pool configuration and stores
 * it as proxykey37, where the context propagation and runtime synthetic bean steps read it. It
 * also uses the shutdown context, a thread factory from proxykey27 and a context handler from
 * proxykey11, so the steps storing those must run earlier.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;

import java.util.concurrent.ThreadFactory;

import org.jboss.threads.ContextHandler;

public class ThreadPoolSetup$createExecutor2117483448 implements StartupTask {

    public ThreadPoolSetup$createExecutor2117483448() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ThreadPoolSetup.createExecutor");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] array) {
        final var recorder = new ExecutorRecorder(Config.ThreadPoolConfig);
        ShutdownContext context = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        ThreadFactory threadFactory = (ThreadFactory) startupContext
                .getValue("proxykey27");
        ContextHandler contextHandler = (ContextHandler) startupContext.getValue("proxykey11");
        // LaunchMode.NORMAL is passed as a constant here, not read from the context.
        startupContext.putValue("proxykey37", recorder.setupRunTime(context, LaunchMode.NORMAL,
                threadFactory, contextHandler));
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

}
