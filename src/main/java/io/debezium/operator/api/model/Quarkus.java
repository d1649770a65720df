/*
 * Wraps the free Quarkus settings that DebeziumServer renders under the quarkus prefix.
 */
package io.debezium.operator.api.model;

public class Quarkus {

    public ConfigProperties config;
}
