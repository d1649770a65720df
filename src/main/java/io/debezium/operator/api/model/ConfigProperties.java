/*
 * Holds arbitrary key-value settings that Jackson fills one property at a time and writes back as
 * flat properties, and turns them into a ConfigMapping for whichever part embeds it.
 */
package io.debezium.operator.api.model;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

/**
 * Free-form configuration of a part, kept in the order it was given.
 */
public class ConfigProperties implements ConfigMappable {

    private final Map<String, Object> props = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getProps() {
        return props;
    }

    @JsonAnySetter
    public void setProps(String key, Object value) {
        // A repeated key replaces the earlier value but keeps its first position, since
        // LinkedHashMap insertion order ignores re-insertion.
        props.put(key, value);
    }

    @Override
    public ConfigMapping asConfiguration() {
        var config = new ConfigMapping();
        // Goes through ConfigMapping.put, so null values are dropped and the rest become
        // String.valueOf text, e.g. 5 becomes "5".
        props.forEach(config::put);
        return config;
    }
}
