package io.quarkus.runner;

import io.quarkus.runtime.Quarkus;

/**
 * Starts the operator. The log manager is set before anything logs, so that the JBoss log
 * manager that the logging setup configures is the one in use.
 */
public class GeneratedMain {

    public static void main(String[] args) {
        System.setProperty("java.util.logging.manager", "org.jboss.logmanager.LogManager");
        Quarkus.run(args);
    }
}
