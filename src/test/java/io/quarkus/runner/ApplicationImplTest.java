/*
 * Runs the whole operator in this JVM against fabric8's KubernetesMockServer in CRUD mode. The
 * DebeziumServer CRD is loaded and system properties point the operator at the server. The tests
 * then check the controller's watch, the executor beans, the namespace setting, and the objects
 * and status that reconciling a DebeziumServer produces. The server, client and application are
 * static and shared, so each test sees what earlier ones created. With OrderAnnotation, methods
 * without @Order get a middle default order, so the Integer.MAX_VALUE one runs last.
 */
package io.quarkus.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.eclipse.microprofile.context.ManagedExecutor;
import org.jboss.threads.EnhancedQueueExecutor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import io.debezium.operator.api.model.DebeziumServer;
import io.fabric8.kubernetes.api.model.ConfigMap;
import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.Service;
import io.fabric8.kubernetes.api.model.ServiceAccount;
import io.fabric8.kubernetes.api.model.apps.Deployment;
import io.fabric8.kubernetes.api.model.apps.DeploymentStatus;
import io.fabric8.kubernetes.api.model.rbac.Role;
import io.fabric8.kubernetes.api.model.rbac.RoleBinding;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.server.mock.KubernetesCrudDispatcher;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;
import io.fabric8.mockwebserver.Context;
import io.quarkiverse.operatorsdk.runtime.QuarkusConfigurationService;
import io.quarkus.arc.Arc;
import io.quarkus.runtime.ExecutorRecorder;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Starts the program once for this JVM against an API server stand-in in CRUD mode; the last test
 * stops it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApplicationImplTest {

    /**
     * The only namespace the controller watches. Every resource the tests create or read lives
     * here.
     */
    private static final String NAMESPACE = "watched";

    private static KubernetesMockServer server;
    private static KubernetesClient client;
    private static ApplicationImpl application;

    @BeforeAll
    static void start() {
        // The CRUD dispatcher stores the objects it is sent and serves them back. The final false
        // makes the server speak plain HTTP.
        server = new KubernetesMockServer(new Context(), new MockWebServer(), new HashMap<>(),
                new KubernetesCrudDispatcher(), false);
        server.init();
        client = server.createClient();
        // The CRD has to be created first so the server can serve the debeziumservers paths that
        // the controller lists and watches.
        client.load(ApplicationImplTest.class.getResourceAsStream("/META-INF/fabric8/debeziumservers.debezium.io-v1.yml"))
                .create();
        // These are set before start so the configuration read at startup picks them up. The
        // core-thread count is checked in executorBeansRunTasks.
        System.setProperty("quarkus.kubernetes-client.api-server-url", server.url("/"));
        System.setProperty("quarkus.operator-sdk.enable-ssa", "false");
        System.setProperty("quarkus.operator-sdk.controllers.debeziumserver.namespaces", NAMESPACE);
        System.setProperty("quarkus.thread-pool.core-threads", "3");
        application = new ApplicationImpl();
        // Started once, with no arguments, for all tests.
        application.start(new String[0]);
    }

    @Test
    void startsTheDebeziumServerController() throws Exception {
        // Path prefix of a list or watch request for DebeziumServers in the watched namespace. The
        // trailing "?" requires a query string to follow.
        var watch = "/apis/debezium.io/v1alpha1/namespaces/" + NAMESPACE + "/debeziumservers?";
        var request = server.takeRequest(10, TimeUnit.SECONDS);
        // Skips the client's other requests, such as the CRD creation, until the controller's
        // watch arrives.
        while (!(request.getPath().startsWith(watch) && request.getPath().contains("watch=true"))) {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        }
        assertTrue(application.isStarted());
    }

    @Test
    void executorBeansRunTasks() throws Exception {
        // The bean must be the very executor the recorder holds, with the three core threads set
        // in start.
        var executor = Arc.container().instance(ScheduledExecutorService.class).get();
        assertSame(ExecutorRecorder.getCurrent(), executor);
        assertEquals(3, ((EnhancedQueueExecutor) executor).getCorePoolSize());
        // The thread name shows the task ran on the pool, not on the caller.
        var thread = executor.submit(() -> Thread.currentThread().getName()).get(10, TimeUnit.SECONDS);
        assertTrue(thread.startsWith("executor-thread-"), thread);
        var managedExecutor = Arc.container().instance(ManagedExecutor.class).get();
        assertEquals("ran", managedExecutor.supplyAsync(() -> "ran").get(10, TimeUnit.SECONDS));
    }

    @Test
    void namespacesSettingReplacesTheRecordedOne() {
        // Finds the controller configuration named "debeziumserver". The set must be exactly the
        // namespace from the property.
        var configuration = Arc.container().instance(QuarkusConfigurationService.class).get()
                .controllerConfigurations().filter(c -> c.getName().equals("debeziumserver")).findFirst().get();
        assertEquals(Set.of(NAMESPACE), configuration.getNamespaces());
    }

    @Test
    void exampleServerGetsItsObjects() throws Exception {
        // Read relative to the working directory.
        create(Files.readString(Path.of("example/inventory.yaml")));
        // Index 2 is the third verb of the Role's first rule.
        assertEquals("watch", await(() -> get(Role.class, "inventory")).getRules().get(0).getVerbs().get(2));
        await(() -> get(ServiceAccount.class, "inventory"));
        assertEquals("inventory", await(() -> get(RoleBinding.class, "inventory")).getSubjects().get(0).getName());
        // With no service account in the spec, the pod uses one named after the server.
        var pod = await(() -> get(Deployment.class, "inventory")).getSpec().getTemplate().getSpec();
        assertEquals("inventory", pod.getServiceAccountName());
        assertEquals(1099, pod.getContainers().get(0).getPorts().get(0).getContainerPort());
        assertEquals("""
                debezium.source.connector.class=com.example.SourceConnector
                debezium.source.database.hostname=db
                debezium.sink.type=http
                debezium.sink.http.url=http://sink:8080
                debezium.format.key=json
                debezium.format.value=json
                debezium.format.header=json
                debezium.transforms=t0
                debezium.transforms.t0.type=com.example.Filter
                debezium.transforms.t0.predicate=onlyOrders
                debezium.transforms.t0.negate=false
                debezium.transforms.t0.language=x
                debezium.predicates=onlyOrders
                debezium.predicates.onlyOrders.type=com.example.TopicNameMatches
                debezium.predicates.onlyOrders.pattern=orders
                quarkus.log.level=INFO""",
                await(() -> get(ConfigMap.class, "inventory")).getData().get("application.properties"));
        // Nothing runs pods here, so the Deployment never reports ready replicas and the condition
        // stays "False".
        awaitStatus("inventory", "False");
    }

    @Test
    void readyDeploymentMakesTheServerReady() throws Exception {
        // One server with JMX and one without, each under its own name, so the runs don't share
        // objects.
        for (var jmxEnabled : new boolean[] { true, false }) {
            var name = "ready-" + jmxEnabled;
            create("metadata: {name: " + name + "}\nspec: {image: s, runtime: {jmxEnabled: " + jmxEnabled + "}}");
            await(() -> get(Deployment.class, name));
            // No deployment controller runs on the mock server, so readiness is faked by writing
            // one ready replica into the status.
            client.apps().deployments().inNamespace(NAMESPACE).withName(name).editStatus(d -> {
                d.setStatus(new DeploymentStatus());
                d.getStatus().setReadyReplicas(1);
                return d;
            });
            awaitStatus(name, "True");
            // get returns null for a missing object, so the "-jmx" Service must exist exactly when
            // JMX is enabled.
            assertEquals(jmxEnabled, get(Service.class, name + "-jmx") != null);
        }
    }

    @Test
    void givenServiceAccountIsUsedAndNoneIsMade() throws Exception {
        // Names a service account that the test never creates.
        create("metadata: {name: own}\nspec: {image: s, runtime: {serviceAccount: existing}}");
        var pod = await(() -> get(Deployment.class, "own")).getSpec().getTemplate().getSpec();
        assertEquals("existing", pod.getServiceAccountName());
        assertEquals("existing", await(() -> get(RoleBinding.class, "own")).getSubjects().get(0).getName());
        awaitStatus("own", "False");
        // The given account is only referenced, so no ServiceAccount named after the server
        // appears.
        assertNull(get(ServiceAccount.class, "own"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void stopEndsTheProgram() {
        // Taken before stop so its shutdown can be checked afterwards.
        var executor = Arc.container().instance(ScheduledExecutorService.class).get();
        application.stop();
        assertFalse(application.isStarted());
        assertTrue(executor.isShutdown());
    }

    /**
     * Always creates in the watched namespace, whatever the YAML says.
     */
    private static void create(String yaml) {
        client.resource(client.getKubernetesSerialization().unmarshal(yaml, DebeziumServer.class))
                .inNamespace(NAMESPACE).create();
    }

    /**
     * Returns null when the object doesn't exist.
     */
    private static <T extends HasMetadata> T get(Class<T> type, String name) {
        return client.resources(type).inNamespace(NAMESPACE).withName(name).get();
    }

    /**
     * Compares only the first condition's status. It returns null on a mismatch so await keeps
     * polling.
     */
    private static void awaitStatus(String name, String status) throws InterruptedException {
        await(() -> {
            var current = get(DebeziumServer.class, name).getStatus();
            return current != null && current.conditions.get(0).status.equals(status) ? current : null;
        });
    }

    /**
     * Polls up to 100 times, 100 ms apart, about 10 s in all. It returns the first non-null value
     * or fails with "timed out". An exception thrown by the supplier ends the wait at once.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            var result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
