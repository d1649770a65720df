/*
 * Starts and stops the operator process. doStart reads configuration, sets up logging, runs two
 * static-init tasks and then five runtime tasks on one shared StartupContext, boots the container,
 * and builds an Operator with the DebeziumServerReconciler on the container's configuration
 * service. doStop undoes this in reverse: operator listener, startup context, container.
 */
package io.quarkus.runner;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import io.debezium.operator.core.DebeziumServerReconciler;
import io.javaoperatorsdk.operator.Operator;
import io.quarkiverse.operatorsdk.runtime.AppEventListener;
import io.quarkiverse.operatorsdk.runtime.QuarkusConfigurationService;
import io.quarkus.arc.Arc;
import io.quarkus.deployment.steps.OperatorSDKProcessor$updateControllerConfigurations308630372;
import io.quarkus.deployment.steps.SmallRyeContextPropagationProcessor$build1300494616;
import io.quarkus.deployment.steps.SmallRyeContextPropagationProcessor$buildStatic1083286227;
import io.quarkus.deployment.steps.SyntheticBeansProcessor$initRuntime975230615;
import io.quarkus.deployment.steps.SyntheticBeansProcessor$initStatic1190120725;
import io.quarkus.deployment.steps.ThreadPoolSetup$createExecutor2117483448;
import io.quarkus.deployment.steps.VertxCoreProcessor$createVertxThreadFactory1411393424;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupEvent;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.configuration.ConfigInstantiator;
import io.quarkus.runtime.console.ConsoleRuntimeConfig;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.logging.DiscoveredLogComponents;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.logging.LogConfig;
import io.quarkus.runtime.logging.LoggingSetupRecorder;

/**
 * The application that Quarkus.run loads by name. It runs the startup tasks in the order their
 * comments require, then starts the operator on the configuration service that they registered.
 */
public class ApplicationImpl extends Application {

    /**
     * Shared by every startup task and closed in doStop.
     */
    private StartupContext startupContext;
    /**
     * Kept so doStop can shut down the operator that doStart started; doStop expects doStart to
     * have completed.
     */
    private AppEventListener operatorListener;

    public ApplicationImpl() {
        super(false);
    }

    @Override
    protected void doStart(String[] args) {
        // Loads configuration first, since the logging settings and later tasks read it through
        // ConfigInstantiator.
        Config.readConfig();
        // Logging takes its console, runtime and build settings from configuration, with every
        // other input empty, null or false.
        new LoggingSetupRecorder(new RuntimeValue<>(ConfigInstantiator.handleObject(ConsoleRuntimeConfig::new)))
                .initializeLogging(ConfigInstantiator.handleObject(LogConfig::new),
                        ConfigInstantiator.handleObject(LogBuildTimeConfig::new), DiscoveredLogComponents.ofEmpty(),
                        Map.of(), false, null, null, List.of(), List.of(), List.of(), List.of(), List.of(),
                        new RuntimeValue<>(Optional.empty()), LaunchMode.NORMAL, false);

        startupContext = new StartupContext();
        // Must run before SmallRyeContextPropagationProcessor.build in the loop below.
        new SmallRyeContextPropagationProcessor$buildStatic1083286227().deploy(startupContext);
        new SyntheticBeansProcessor$initStatic1190120725().deploy(startupContext);

        // Arguments are set after the static-init tasks and before the runtime ones.
        startupContext.setCommandLineArguments(args);
        // Order matters: the Vert.x thread factory is published before ThreadPoolSetup reads it,
        // and the context propagation build follows its static half above.
        for (StartupTask task : List.of(
                new VertxCoreProcessor$createVertxThreadFactory1411393424(),
                new ThreadPoolSetup$createExecutor2117483448(),
                new SmallRyeContextPropagationProcessor$build1300494616(),
                new OperatorSDKProcessor$updateControllerConfigurations308630372(),
                new SyntheticBeansProcessor$initRuntime975230615())) {
            task.deploy(startupContext);
        }

        // The container starts only after every task has run, so the functions behind the
        // synthetic beans are registered before any of them is resolved.
        Arc.initialize();
        // This first request creates the configuration service singleton through its registered
        // function.
        final var configurationService = Arc.container().instance(QuarkusConfigurationService.class).get();
        final var operator = new Operator(configurationService);
        // Registered before startup, so the reconciler is in place when the operator starts.
        operator.register(new DebeziumServerReconciler());
        operatorListener = new AppEventListener(operator, configurationService);
        operatorListener.onStartup(new StartupEvent());
    }

    @Override
    protected void doStop() {
        // Stops the operator before the startup context and the container it uses are closed.
        operatorListener.onShutdown(new ShutdownEvent());
        startupContext.close();
        Arc.shutdown();
    }

    @Override
    public String getName() {
        // Name reported for this application.
        return "debezium-operator";
    }
}
