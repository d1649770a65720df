/*
 * Checks that a DebeziumServer spec, read from YAML through fabric8's serialization, turns into
 * properties text through asConfiguration().getAsString(). The expected strings show which spec
 * parts give lines and in what order they come out.
 */
package io.debezium.operator.api.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import io.fabric8.kubernetes.client.utils.KubernetesSerialization;

class DebeziumServerTest {

    /**
     * Puts the snippet under a "spec:" key, so only the resource's spec is filled and its metadata
     * stays empty.
     */
    private static String render(String spec) {
        return new KubernetesSerialization().unmarshal("spec: " + spec, DebeziumServer.class)
                .asConfiguration().getAsString();
    }

    @Test
    void absentPartsGiveNoLines() {
        // An image alone gives no configuration lines. An empty quarkus map adds nothing either,
        // while sink and format entries gain the "debezium." prefix.
        assertEquals("", render("{image: server}"));
        assertEquals("debezium.sink.type=kafka\ndebezium.format.value=avro",
                render("{sink: {type: kafka}, format: {value: avro}, quarkus: {}}"));
    }

    @Test
    void transformsAreNamedByPositionAndPredicatesByName() {
        // Transforms take their names from list position: t0, t1. Their config entries are
        // flattened under that name. Predicates keep their map keys as names and come out in the
        // YAML's order (second before first), not sorted.
        assertEquals("""
                debezium.transforms=t0,t1
                debezium.transforms.t0.type=com.example.First
                debezium.transforms.t0.predicate=second
                debezium.transforms.t0.negate=true
                debezium.transforms.t1.type=com.example.Second
                debezium.transforms.t1.field=id
                debezium.predicates=second,first
                debezium.predicates.second.type=com.example.Second
                debezium.predicates.first.type=com.example.First
                debezium.predicates.first.pattern=a.*""",
                render("{transforms: [{type: com.example.First, predicate: second, negate: true},"
                        + " {type: com.example.Second, config: {field: id}}],"
                        + " predicates: {second: {type: com.example.Second},"
                        + " first: {type: com.example.First, config: {pattern: a.*}}}}"));
    }
}
