package io.debezium.operator.core.dependent.discriminators;

import io.debezium.operator.api.model.DebeziumServer;
import io.debezium.operator.core.dependent.JmxServiceDependent;
import io.fabric8.kubernetes.api.model.Service;
import io.javaoperatorsdk.operator.api.reconciler.ResourceIDMatcherDiscriminator;
import io.javaoperatorsdk.operator.processing.event.ResourceID;

/**
 * Picks the JMX service of the resource out of the services its dependent's event source holds.
 */
public class JmxServiceDiscriminator extends ResourceIDMatcherDiscriminator<Service, DebeziumServer> {

    public JmxServiceDiscriminator() {
        super(primary -> new ResourceID(primary.getMetadata().getName() + JmxServiceDependent.NAME_SUFFIX,
                primary.getMetadata().getNamespace()));
    }
}
