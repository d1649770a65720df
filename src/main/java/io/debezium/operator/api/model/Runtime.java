/*
 * Pod runtime options; jmxEnabled defaults to false and serviceAccount to null.
 */
package io.debezium.operator.api.model;

public class Runtime {

    public String serviceAccount;
    public boolean jmxEnabled;
}
