/*
 * One transformation's type, optional predicate name and negate flag, then unprefixed settings;
 * null fields are omitted, and negate true renders as "negate=true".
 */
package io.debezium.operator.api.model;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;

public class Transformation implements ConfigMappable {

    public String type;
    public String predicate;
    /**
     * Boxed so an unset flag stays null and is left out rather than written as false.
     */
    public Boolean negate;
    public ConfigProperties config;

    @Override
    public ConfigMapping asConfiguration() {
        return new ConfigMapping()
                .put("type", type)
                .put("predicate", predicate)
                .put("negate", negate)
                .putAll(config);
    }
}
