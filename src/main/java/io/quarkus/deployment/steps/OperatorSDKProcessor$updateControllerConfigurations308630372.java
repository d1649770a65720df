/*
 * Builds the full controller configuration for one custom resource reconciler at startup and hands
 * it to the operator runtime as a configuration-service supplier. deploy records the step name and
 * calls deploy_0. deploy_0 loads six dependent resource classes by name and links them into a
 * graph through sets of dependent names. It registers them in a class-name map, a managed workflow
 * and the configuration's own collection, then describes the resource's CRD. The result is one
 * startup-context entry, proxykey71, which the runtime synthetic bean step reads, so this task
 * must run before that one.
 */
package io.quarkus.deployment.steps;

import io.debezium.operator.core.dependent.conditions.CreateServiceAccount;
import io.debezium.operator.core.dependent.conditions.DeploymentReady;
import io.debezium.operator.core.dependent.conditions.JmxEnabled;
import io.debezium.operator.core.dependent.discriminators.JmxServiceDiscriminator;
import io.fabric8.kubernetes.model.Scope;
import io.quarkiverse.operatorsdk.runtime.CRDGenerationInfo;
import io.quarkiverse.operatorsdk.runtime.CRDInfo;
import io.quarkiverse.operatorsdk.runtime.ConfigurationServiceRecorder;
import io.quarkiverse.operatorsdk.runtime.DependentResourceSpecMetadata;
import io.quarkiverse.operatorsdk.runtime.QuarkusControllerConfiguration;
import io.quarkiverse.operatorsdk.runtime.QuarkusKubernetesDependentResourceConfig;
import io.quarkiverse.operatorsdk.runtime.QuarkusManagedWorkflow;
import io.quarkiverse.operatorsdk.runtime.ResourceInfo;
import io.quarkiverse.operatorsdk.runtime.Version;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Holds no fields; every value lives in local variables of deploy_0 until it reaches the startup
 * context.
 */
public class OperatorSDKProcessor$updateControllerConfigurations308630372 implements StartupTask {

    public OperatorSDKProcessor$updateControllerConfigurations308630372() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        // The step name is recorded first, so it is already in place while deploy_0 runs and if
        // deploy_0 throws.
        startupContext.setCurrentBuildStepName("OperatorSDKProcessor.updateControllerConfigurations");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] array) {
        // Any Throwable ends up in rethrow and propagates as the same object, including the
        // checked ClassNotFoundException each Class.forName call below can throw.
        try {

            // The recorder is used only at the end, to turn the assembled values into the supplier
            // stored in the context.
            final var recorder = new ConfigurationServiceRecorder();
            // Four strings and two Date values built from epoch milliseconds, passed unchanged to
            // the recorder.
            final var version = new Version(
                    "609a55a",
                    new Date(1695121103000L),
                    "6.3.5",
                    "de8b904",
                    "6.3.x",
                    new Date(1701674348000L));
            // Keyed by controller name; its only entry is added once the configuration is
            // complete, under the same name the configuration carries.
            final Map<String, QuarkusControllerConfiguration> configurations = new HashMap<>();
            // One filter instance, handed to the controller configuration below.
            final var eventFilter = new QuarkusControllerConfiguration.PassthroughResourceEventFilter();
            // the controller and all of its dependents share the same namespace set
            final var namespaces = new HashSet(Arrays.asList(
                    "JOSDK_WATCH_CURRENT"));
            // Each dependent's metadata takes its class, a Kubernetes config built on the shared
            // namespaces, its name, the set of names it is ordered after, and finally the resource
            // type name. Class.forName with true initializes the class and resolves it through the
            // current thread's context class loader. Role, service-account and config have empty
            // sets, so they are the roots of the graph.
            final var roleMetadata = new DependentResourceSpecMetadata(
                    Class.forName("io.debezium.operator.core.dependent.RoleDependent", true,
                            Thread.currentThread().getContextClassLoader()),
                    new QuarkusKubernetesDependentResourceConfig(
                            namespaces,
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null),
                    "role",
                    Collections.emptySet(),
                    null,
                    null,
                    null,
                    null,
                    "io.fabric8.kubernetes.api.model.rbac.Role");
            // Unlike the other roots, it carries a CreateServiceAccount condition in the sixth
            // slot, the same slot JmxEnabled fills for jmx-service.
            final var serviceAccountMetadata = new DependentResourceSpecMetadata(
                    Class.forName(
                            "io.debezium.operator.core.dependent.ServiceAccountDependent",
                            true,
                            Thread.currentThread().getContextClassLoader()),
                    new QuarkusKubernetesDependentResourceConfig(
                            namespaces,
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null),
                    "service-account",
                    Collections.emptySet(),
                    null,
                    new CreateServiceAccount(),
                    null,
                    null,
                    "io.fabric8.kubernetes.api.model.ServiceAccount");
            // Named config; deployment refers to it by this exact string, so renaming one means
            // changing the other.
            final var configMapMetadata = new DependentResourceSpecMetadata(
                    Class.forName("io.debezium.operator.core.dependent.ConfigMapDependent",
                            true,
                            Thread.currentThread().getContextClassLoader()),
                    new QuarkusKubernetesDependentResourceConfig(
                            namespaces,
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null),
                    "config",
                    Collections.emptySet(),
                    null,
                    null,
                    null,
                    null,
                    "io.fabric8.kubernetes.api.model.ConfigMap");
            // Ordered after "role" only. Were it ordered after "service-account" too, a resource that
            // names its own service account would fail CreateServiceAccount, and the workflow skips
            // whatever depends on a dependent whose reconcile condition is not met.
            final var roleBindingMetadata = new DependentResourceSpecMetadata(
                    Class.forName("io.debezium.operator.core.dependent.RoleBindingDependent",
                            true,
                            Thread.currentThread().getContextClassLoader()),
                    new QuarkusKubernetesDependentResourceConfig(
                            namespaces,
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null),
                    "role-binding",
                    new LinkedHashSet(Arrays.asList(
                            "role")),
                    null,
                    null,
                    null,
                    null,
                    "io.fabric8.kubernetes.api.model.rbac.RoleBinding");
            // Ordered after "config" and "role-binding", and through role-binding also after "role".
            final var deploymentMetadata = new DependentResourceSpecMetadata(
                    Class.forName("io.debezium.operator.core.dependent.DeploymentDependent",
                            true,
                            Thread.currentThread().getContextClassLoader()),
                    new QuarkusKubernetesDependentResourceConfig(
                            namespaces,
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null),
                    "deployment",
                    new LinkedHashSet(Arrays.asList(
                            "config",
                            "role-binding")),
                    new DeploymentReady(),
                    null,
                    null,
                    null,
                    "io.fabric8.kubernetes.api.model.apps.Deployment");
            // Ordered after deployment only, so the longest chain is jmx-service, deployment,
            // role-binding, role: four dependents deep. It is the only dependent whose Kubernetes
            // config has a discriminator, here a JmxServiceDiscriminator.
            final var jmxServiceMetadata = new DependentResourceSpecMetadata(
                    Class.forName("io.debezium.operator.core.dependent.JmxServiceDependent",
                            true,
                            Thread.currentThread().getContextClassLoader()),
                    new QuarkusKubernetesDependentResourceConfig(
                            namespaces,
                            null,
                            false,
                            new JmxServiceDiscriminator(),
                            null,
                            null,
                            null,
                            null),
                    "jmx-service",
                    new LinkedHashSet(Arrays.asList(
                            "deployment")),
                    null,
                    new JmxEnabled(),
                    null,
                    null,
                    "io.fabric8.kubernetes.api.model.Service");
            // Maps each dependent's fully qualified class name, the same string given to
            // Class.forName, to its metadata. The six keys differ, so no put overwrites another,
            // and HashMap does not keep their insertion order.
            final var dependentsByClassName = new HashMap();
            dependentsByClassName.put("io.debezium.operator.core.dependent.ServiceAccountDependent",
                    serviceAccountMetadata);
            dependentsByClassName.put("io.debezium.operator.core.dependent.ConfigMapDependent", configMapMetadata);
            dependentsByClassName.put("io.debezium.operator.core.dependent.RoleBindingDependent", roleBindingMetadata);
            dependentsByClassName.put("io.debezium.operator.core.dependent.RoleDependent", roleMetadata);
            dependentsByClassName.put("io.debezium.operator.core.dependent.DeploymentDependent", deploymentMetadata);
            dependentsByClassName.put("io.debezium.operator.core.dependent.JmxServiceDependent", jmxServiceMetadata);
            // The arguments include the reconciler class name and the controller name used as the
            // map key below. They also carry the CRD name, the resource version that matches
            // resourceInfos' key, the shared namespaces, a string ending in /finalizer, and the
            // shared event filter. A duration parsed from ISO-8601 as ten hours follows, then the
            // retry and rate-limiter classes, the dependents map and the workflow. The workflow
            // lists the six dependents role first, in declaration order.
            final var quarkusConfiguration = new QuarkusControllerConfiguration(
                    "io.debezium.operator.core.DebeziumServerReconciler",
                    "debeziumserver",
                    "debeziumservers.debezium.io",
                    "v1alpha1",
                    true,
                    Class.forName("io.debezium.operator.api.model.DebeziumServer", true,
                            Thread.currentThread().getContextClassLoader()),
                    null,
                    namespaces,
                    true,
                    "debeziumservers.debezium.io/finalizer",
                    null,
                    true,
                    eventFilter,
                    Duration.parse("PT10H"),
                    null,
                    null,
                    null,
                    Class.forName("io.javaoperatorsdk.operator.processing.retry.GenericRetry", true,
                            Thread.currentThread().getContextClassLoader()),
                    null,
                    Class.forName(
                            "io.quarkiverse.operatorsdk.runtime.QuarkusControllerConfiguration$DefaultRateLimiter",
                            true, Thread.currentThread().getContextClassLoader()),
                    null,
                    dependentsByClassName,
                    new QuarkusManagedWorkflow(
                            new ArrayList(
                                    Arrays.asList(
                                            roleMetadata,
                                            serviceAccountMetadata,
                                            configMapMetadata,
                                            roleBindingMetadata,
                                            deploymentMetadata,
                                            jmxServiceMetadata)),
                            false),
                    Collections.emptyList());
            {
                // The configuration's dependent collection is filled only after construction, with
                // the same six objects in the order they went into dependentsByClassName rather
                // than the workflow order.
                var dependentResources = quarkusConfiguration.getDependentResources();

                dependentResources.add(serviceAccountMetadata);
                dependentResources.add(configMapMetadata);
                dependentResources.add(roleBindingMetadata);
                dependentResources.add(roleMetadata);
                dependentResources.add(deploymentMetadata);
                dependentResources.add(jmxServiceMetadata);
            }
            // Stored under the same name passed as the configuration's second argument.
            configurations.put("debeziumserver", quarkusConfiguration);
            // crds maps a CRD name to a map from CRD spec version to CRDInfo; the LinkedHashMap
            // keeps CRDs in insertion order, though only one is added.
            final var crds = new LinkedHashMap();
            final var crdVersions = new HashMap();
            final var resourceInfos = new HashMap();
            // Keyed by v1alpha1, the version the controller configuration names. It describes the
            // namespaced DebeziumServer kind with its group, singular and plural names and an
            // empty short-name array.
            resourceInfos.put("v1alpha1", new ResourceInfo(
                    "debezium.io",
                    "v1alpha1",
                    "DebeziumServer",
                    "debeziumserver",
                    "debeziumservers",
                    new String[] {},
                    true,
                    true,
                    Scope.NAMESPACED,
                    "io.debezium.operator.api.model.DebeziumServer",
                    true,
                    "debeziumservers.debezium.io",
                    "debeziumserver"));
            // Registered under CRD spec version v1, with a YAML file path, a set of class names
            // whose HashSet order is not kept, and the resourceInfos map.
            crdVersions.put("v1", new CRDInfo(
                    "debeziumservers.debezium.io",
                    "v1",
                    "/home/centos/workspace/release/release-debezium-upstream/operator/target/checkout/debezium-operator-core/target/kubernetes/debeziumservers.debezium.io-v1.yml",
                    new HashSet(Arrays.asList(
                            "io.debezium.operator.api.model.ConfigProperties",
                            "io.debezium.operator.api.model.DebeziumServer",
                            "io.debezium.operator.api.model.Format",
                            "io.debezium.operator.api.model.DebeziumServerSpec",
                            "io.debezium.operator.api.model.status.Condition",
                            "io.debezium.operator.api.model.Predicate",
                            "io.debezium.operator.api.model.status.DebeziumServerStatus",
                            "io.debezium.operator.api.model.Source",
                            "io.debezium.operator.api.config.ConfigMapping",
                            "io.debezium.operator.api.model.Sink",
                            "io.debezium.operator.api.model.Quarkus",
                            "io.debezium.operator.api.model.Storage",
                            "io.fabric8.kubernetes.api.model.HasMetadata",
                            "io.fabric8.kubernetes.api.model.Namespaced",
                            "io.debezium.operator.api.config.ConfigMappable",
                            "io.debezium.operator.api.model.Runtime",
                            "io.debezium.operator.api.model.Transformation",
                            "io.fabric8.kubernetes.api.model.ObjectMeta",
                            "io.fabric8.kubernetes.model.annotation.Group",
                            "io.quarkiverse.operatorsdk.annotations.CSVMetadata",
                            "io.fabric8.kubernetes.model.annotation.Version",
                            "io.fabric8.kubernetes.client.CustomResource")),
                    resourceInfos));
            // The outer key must match the name inside CRDInfo and the name in the set passed
            // below.
            crds.put("debeziumservers.debezium.io", crdVersions);
            // Two false flags, the CRD map, and the set of CRD names, which holds just the one CRD
            // added above.
            final var crdGenerationInfo = new CRDGenerationInfo(
                    false,
                    false,
                    crds,
                    new HashSet(Arrays.asList(
                            "debeziumservers.debezium.io")));
            // The supplier stored here becomes "proxykey85" in SyntheticBeansProcessor.initRuntime.
            startupContext.putValue("proxykey71",
                    recorder.configurationServiceSupplier(version, configurations, crdGenerationInfo,
                            Config.RunTimeOperatorConfiguration, Config.BuildTimeOperatorConfiguration,
                            LaunchMode.NORMAL));

        } catch (Throwable e) {
            // Throws the caught object itself; the declared return value exists only so a caller
            // could write throw rethrow(e), and none is ever returned.
            rethrow(e);
        }
    }

    /**
     * Returns a new empty array each time, which deploy passes to deploy_0.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

    /**
     * The unchecked cast to T is erased at runtime, so the original Throwable is thrown without
     * wrapping, and the compiler asks for no throws clause for checked types.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
