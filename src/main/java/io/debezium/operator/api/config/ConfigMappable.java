package io.debezium.operator.api.config;

/**
 * A part of the custom resource that can give its configuration.
 */
public interface ConfigMappable {

    ConfigMapping asConfiguration();
}
