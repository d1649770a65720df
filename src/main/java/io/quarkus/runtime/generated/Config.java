package io.quarkus.runtime.generated;

import io.quarkiverse.operatorsdk.runtime.BuildTimeOperatorConfiguration;
import io.quarkiverse.operatorsdk.runtime.RunTimeOperatorConfiguration;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.configuration.ConfigInstantiator;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.QuarkusConfigFactory;

/**
 * The configuration roots that the startup tasks read, filled from the program's settings: system
 * properties, environment and application.properties.
 */
public class Config {

    public static ThreadPoolConfig ThreadPoolConfig;
    public static RunTimeOperatorConfiguration RunTimeOperatorConfiguration;
    public static BuildTimeOperatorConfiguration BuildTimeOperatorConfiguration;

    /**
     * Installs the runtime configuration, then fills each root from it, defaults included. It has to
     * run before any startup task.
     */
    public static void readConfig() {
        QuarkusConfigFactory.setConfig(ConfigUtils.configBuilder(true, LaunchMode.NORMAL).build());
        ThreadPoolConfig = ConfigInstantiator.handleObject(ThreadPoolConfig::new);
        RunTimeOperatorConfiguration = ConfigInstantiator.handleObject(RunTimeOperatorConfiguration::new);
        BuildTimeOperatorConfiguration = ConfigInstantiator.handleObject(BuildTimeOperatorConfiguration::new);
    }
}
