package io.debezium.operator.api.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The ordered properties that a part gives, rendered as {@code key=value} lines.
 */
public final class ConfigMapping {

    private final Map<String, String> properties = new LinkedHashMap<>();

    /**
     * Adds the property unless the value is absent.
     */
    public ConfigMapping put(String key, Object value) {
        if (value != null) {
            properties.put(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * Adds each property of the part as it is, unless the part is absent.
     */
    public ConfigMapping putAll(ConfigMappable part) {
        if (part != null) {
            properties.putAll(part.asConfiguration().properties);
        }
        return this;
    }

    /**
     * Adds each property of the part with the prefix before its key, unless the part is absent.
     */
    public ConfigMapping putAll(String prefix, ConfigMappable part) {
        if (part != null) {
            part.asConfiguration().properties.forEach((key, value) -> put(prefix + "." + key, value));
        }
        return this;
    }

    public String getAsString() {
        return properties.entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("\n"));
    }
}
