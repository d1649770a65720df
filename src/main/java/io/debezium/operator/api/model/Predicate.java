/*
 * A predicate's type plus free settings that are flattened unprefixed beside it; a config key
 * "type" would overwrite the type value.
 */
package io.debezium.operator.api.model;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

public class Predicate implements ConfigMappable {

    public String type;
    public ConfigProperties config;

    @Override
    public ConfigMapping asConfiguration() {
        return new ConfigMapping()
                .put("type", type)
                .putAll(config);
    }
}
