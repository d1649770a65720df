/*
 * Source connector class, read from the JSON field "class" and emitted as connector.class,
 * followed by unprefixed settings; a config key "connector.class" replaces that value in place.
 */
package io.debezium.operator.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

public class Source implements ConfigMappable {

    @JsonProperty("class")
    public String sourceClass;
    public ConfigProperties config;

    @Override
    public ConfigMapping asConfiguration() {
        return new ConfigMapping()
                .put("connector.class", sourceClass)
                .putAll(config);
    }
}
