/*
 * Status of the resource; the reconciler replaces its conditions list on each pass.
 */
package io.debezium.operator.api.model.status;

import java.util.ArrayList;
import java.util.List;

public class DebeziumServerStatus {

    public List<Condition> conditions = new ArrayList<>();
}
