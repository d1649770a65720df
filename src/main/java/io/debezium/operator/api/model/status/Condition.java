/*
 * One status entry, e.g. type Ready with status True or False.
 */
package io.debezium.operator.api.model.status;

public class Condition {

    public String type;
    public String status;
    public String message;
}
