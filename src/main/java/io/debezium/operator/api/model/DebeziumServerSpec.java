/*
 * Desired state of a server as the custom resource spec, read by asConfiguration and by the
 * dependents.
 */
package io.debezium.operator.api.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DebeziumServerSpec {

    public String image;
    /**
     * Runtime and quarkus start as empty objects, so the code that reads them can dereference them
     * without null checks.
     */
    public Runtime runtime = new Runtime();
    public Quarkus quarkus = new Quarkus();
    public Format format;
    public Source source;
    public Sink sink;
    public List<Transformation> transforms = new ArrayList<>();
    public Map<String, Predicate> predicates = new LinkedHashMap<>();
}
