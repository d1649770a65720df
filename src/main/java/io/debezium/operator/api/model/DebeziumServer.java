/*
 * Renders the whole server resource into the flat property list that ConfigMapDependent writes as
 * application.properties. Source, sink and format settings are nested under debezium.* prefixes,
 * transformations and predicates get a name list plus per-name settings, and Quarkus settings go
 * under quarkus.
 */
package io.debezium.operator.api.model;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import io.debezium.operator.api.config.ConfigMappable;
import io.debezium.operator.api.config.ConfigMapping;
import io.debezium.operator.api.model.status.DebeziumServerStatus;
import io.fabric8.kubernetes.api.model.Namespaced;
import io.fabric8.kubernetes.client.CustomResource;
import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * A Debezium Server, whose configuration is the server's {@code application.properties}.
 */
@Group("debezium.io")
@Version("v1alpha1")
public class DebeziumServer extends CustomResource<DebeziumServerSpec, DebeziumServerStatus>
        implements Namespaced, ConfigMappable {

    @Override
    public ConfigMapping asConfiguration() {
        var spec = getSpec();
        // An absent source, sink or format is skipped by putAll rather than failing.
        var config = new ConfigMapping()
                .putAll("debezium.source", spec.source)
                .putAll("debezium.sink", spec.sink)
                .putAll("debezium.format", spec.format);
        var transforms = spec.transforms;
        if (!transforms.isEmpty()) {
            // Transformations are named by position: two entries give "debezium.transforms=t0,t1"
            // and then keys such as "debezium.transforms.t0.type".
            config.put("debezium.transforms", IntStream.range(0, transforms.size())
                    .mapToObj(i -> "t" + i)
                    .collect(Collectors.joining(",")));
            for (int i = 0; i < transforms.size(); i++) {
                config.putAll("debezium.transforms.t" + i, transforms.get(i));
            }
        }
        var predicates = spec.predicates;
        if (!predicates.isEmpty()) {
            // Predicates keep their map keys as names, in insertion order: keys p1 and p2 give
            // "debezium.predicates=p1,p2" and then keys such as "debezium.predicates.p1.type".
            config.put("debezium.predicates", String.join(",", predicates.keySet()));
            predicates.forEach((name, predicate) -> config.putAll("debezium.predicates." + name, predicate));
        }
        // Quarkus settings come last, and a null config adds nothing.
        return config.putAll("quarkus", spec.quarkus.config);
    }
}
