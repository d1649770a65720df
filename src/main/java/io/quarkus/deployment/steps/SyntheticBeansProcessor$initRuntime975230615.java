/*
 * Turns values that earlier steps left in the startup context into bean creation functions and
 * registers them with Arc. Each input key is read, wrapped by createFunction, and stored under a
 * new key. The bean map then reads those new keys back, so every putValue must come before the map
 * is built. The map keys are bean identifiers and the values are the wrapped functions. This task
 * needs the steps that write proxykey37, proxykey43 and proxykey71 to have run before it.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class SyntheticBeansProcessor$initRuntime975230615 implements StartupTask {

    public SyntheticBeansProcessor$initRuntime975230615() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] array) {
        final var recorder = new ArcRecorder();
        // The raw command-line arguments arrive under a fixed string key rather than a numbered
        // one, cast to Supplier like most inputs.
        startupContext.putValue("proxykey73", recorder
                .createFunction((Supplier) startupContext
                        .getValue("io.quarkus.runtime.StartupContext.raw-command-line-args")));
        startupContext.putValue("proxykey76",
                recorder.createFunction(
                        (Supplier) startupContext.getValue("proxykey32")));
        // The executor itself, neither a Supplier nor a RuntimeValue, backs the
        // ScheduledExecutorService bean.
        startupContext.putValue("proxykey77",
                recorder.createFunction(
                        startupContext.getValue("proxykey37")));
        startupContext.putValue("proxykey79",
                recorder.createFunction(
                        (Supplier) startupContext.getValue("proxykey41")));
        startupContext.putValue("proxykey80",
                recorder.createFunction(
                        (Supplier) startupContext.getValue("proxykey43")));
        startupContext.putValue("proxykey81",
                recorder.createFunction(
                        (Supplier) startupContext.getValue("proxykey45")));
        startupContext.putValue("proxykey82",
                recorder.createFunction(
                        (Supplier) startupContext.getValue("proxykey44")));
        // proxykey53 and proxykey54 are cast to RuntimeValue rather than Supplier, matching the
        // type the producing step stored.
        startupContext.putValue("proxykey83",
                recorder.createFunction(
                        (RuntimeValue) startupContext.getValue("proxykey53")));
        startupContext.putValue("proxykey84",
                recorder.createFunction(
                        (RuntimeValue) startupContext.getValue("proxykey54")));
        // Wraps the configuration-service supplier the operator step stored under proxykey71.
        startupContext.putValue("proxykey85",
                recorder.createFunction(
                        (Supplier) startupContext.getValue("proxykey71")));
        // Ten entries, one for each function created above, each used exactly once. proxykey81 and
        // proxykey82 both back EventLoopGroup beans under different identifiers.
        final Map beans = new HashMap();
        beans.put("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_5d8cd432eb19b071245394468a2"
                +
                "4fceab684333e",
                startupContext.getValue("proxykey76"));
        beans.put("io_smallrye_context_SmallRyeManagedExecutor_c8a6ee336643116a9fee059a268fd28fbb8024a8",
                startupContext.getValue("proxykey80"));
        beans.put("io_netty_channel_EventLoopGroup_06abb04b8d3bf6733527a55687d18606021e7fd3",
                startupContext.getValue("proxykey81"));
        beans.put("io_netty_channel_EventLoopGroup_67c518110073b27accf75cf9340a9d4b218043d8",
                startupContext.getValue("proxykey82"));
        beans.put("java_lang_Object_b49eef409da9bd88621c260e1a58c4aaaa2f771a",
                startupContext.getValue("proxykey73"));
        beans.put("java_util_concurrent_ScheduledExecutorService_1b99e1c346b34659814e428c17b35c11784b2a51",
                startupContext.getValue("proxykey77"));
        beans.put("io_vertx_ext_web_Router_c4b5b978284772a5145c279f1fc79bbfdf406675",
                startupContext.getValue("proxykey83"));
        beans.put("io_quarkiverse_operatorsdk_runtime_QuarkusConfigurationService_77538e441026d3a1c0cc6f90dad684ecd1"
                +
                "0721f4",
                startupContext.getValue("proxykey85"));
        beans.put("io_vertx_mutiny_ext_web_Router_699a59409fb0af34fca1a238b17f88f025b00790",
                startupContext.getValue("proxykey84"));
        beans.put("io_vertx_core_Vertx_74affa450965de1cd6a7217ce7ce0dbad2c16185",
                startupContext.getValue("proxykey79"));
        // Hands the whole map to Arc in one call; all ten identifiers differ, so no entry replaces
        // another.
        recorder.initRuntimeSupplierBeans(beans);
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

}
