/*
 * Lists the singleton beans the container holds: the Kubernetes client, metrics, thread context,
 * the six dependent resources and three beans made by registered functions. Each bean wraps a
 * supplier that runs only when the singleton context first needs an instance, so nothing is built
 * while the list is assembled. A bean is identified by its explicit identifier, or else by the
 * name of its first type.
 */
package io.quarkus.arc.setup;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Supplier;

import jakarta.enterprise.context.BeforeDestroyed;
import jakarta.enterprise.context.Destroyed;
import jakarta.enterprise.context.Initialized;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.Any;
import jakarta.enterprise.inject.Default;
import jakarta.inject.Singleton;

import org.eclipse.microprofile.context.ManagedExecutor;
import org.eclipse.microprofile.context.ThreadContext;

import io.debezium.operator.core.dependent.ConfigMapDependent;
import io.debezium.operator.core.dependent.DeploymentDependent;
import io.debezium.operator.core.dependent.JmxServiceDependent;
import io.debezium.operator.core.dependent.RoleBindingDependent;
import io.debezium.operator.core.dependent.RoleDependent;
import io.debezium.operator.core.dependent.ServiceAccountDependent;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.utils.KubernetesSerialization;
import io.javaoperatorsdk.operator.api.monitoring.Metrics;
import io.quarkiverse.operatorsdk.runtime.NoOpMetricsProvider;
import io.quarkiverse.operatorsdk.runtime.QuarkusConfigurationService;
import io.quarkus.arc.Arc;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.kubernetes.client.runtime.KubernetesClientBuildConfig;
import io.quarkus.kubernetes.client.runtime.KubernetesClientProducer;
import io.quarkus.kubernetes.client.runtime.KubernetesConfigProducer;
import io.quarkus.runtime.TlsConfig;
import io.quarkus.runtime.configuration.ConfigInstantiator;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationProvider;
import io.smallrye.context.SmallRyeManagedExecutor;
import io.smallrye.context.SmallRyeThreadContext;

/**
 * The beans of the ArC container, given the way the components that ArC generates at build time
 * give them. The synthetic beans are created by the functions that SyntheticBeansProcessor
 * registered under their identifiers.
 */
public class Default_ComponentsProvider implements ComponentsProvider {

    @Override
    public Components getComponents() {
        final List<InjectableBean<?>> beans = new ArrayList<>();
        // The client is built only on first request, from the Kubernetes client and TLS settings
        // read at that moment.
        beans.add(new SingletonBean<>(null, Default_ComponentsProvider::kubernetesClient, KubernetesClient.class));
        // The provider object is created while the list is built, but getMetrics runs only when
        // the bean is first created; the thread context bean below works the same way.
        beans.add(new SingletonBean<>(null, new NoOpMetricsProvider()::getMetrics, Metrics.class));
        // Registered under both the SmallRye type and the ThreadContext interface, so injecting
        // either yields the same singleton.
        beans.add(new SingletonBean<>(null, new SmallRyeContextPropagationProvider()::getAllThreadContext,
                SmallRyeThreadContext.class, ThreadContext.class));
        // Each dependent is made through its no-argument constructor and identified by its class
        // name, e.g. io.debezium.operator.core.dependent.RoleDependent.
        for (Class<?> dependent : List.of(RoleDependent.class, ServiceAccountDependent.class, ConfigMapDependent.class,
                RoleBindingDependent.class, DeploymentDependent.class, JmxServiceDependent.class)) {
            // The enhanced for loop gives each lambda its own dependent class, so each bean
            // creates its own type.
            beans.add(new SingletonBean<>(null, () -> newInstance(dependent), dependent));
        }
        // The identifier must equal the key its creation function was registered under; the lookup
        // happens at creation time, so registration only has to come before first use.
        beans.add(synthetic("io_quarkiverse_operatorsdk_runtime_QuarkusConfigurationService_77538e441026d3a1c0cc6f90dad684ecd10721f4",
                QuarkusConfigurationService.class));
        beans.add(synthetic("java_util_concurrent_ScheduledExecutorService_1b99e1c346b34659814e428c17b35c11784b2a51",
                ScheduledExecutorService.class));
        // Two types, one instance: injecting ManagedExecutor resolves to the same SmallRye
        // executor.
        beans.add(synthetic("io_smallrye_context_SmallRyeManagedExecutor_c8a6ee336643116a9fee059a268fd28fbb8024a8",
                SmallRyeManagedExecutor.class, ManagedExecutor.class));
        // Only the bean list and the final set of annotation names are filled; every other
        // argument is an empty collection or supplier.
        return new Components(beans, List.of(), List.of(), Set.of(), Map.of(), List::of, Map.of(),
                Set.of(Any.class.getName(), Default.class.getName(), Initialized.class.getName(),
                        BeforeDestroyed.class.getName(), Destroyed.class.getName()));
    }

    /**
     * Made the way the Kubernetes client extension makes it, from the quarkus.kubernetes-client.*
     * and quarkus.tls.* settings.
     */
    private static KubernetesClient kubernetesClient() {
        // Configuration must already be loaded when this runs, since the settings objects are
        // filled from it at call time.
        final var config = new KubernetesConfigProducer().config(
                ConfigInstantiator.handleObject(KubernetesClientBuildConfig::new),
                ConfigInstantiator.handleObject(TlsConfig::new), List.of());
        return new KubernetesClientProducer().kubernetesClient(new KubernetesSerialization(), config);
    }

    private static InjectableBean<?> synthetic(String identifier, Class<?>... types) {
        // The registered function is applied to null, and its result becomes the bean instance.
        return new SingletonBean<>(identifier, () -> ArcRecorder.syntheticBeanProviders.get(identifier).apply(null),
                types);
    }

    private static Object newInstance(Class<?> type) {
        try {
            // Any reflective failure, such as a missing or inaccessible no-argument constructor,
            // surfaces as an IllegalStateException carrying the cause.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Bean whose create calls its supplier and whose get goes through the singleton context, so
     * later requests reuse the instance that context stores.
     */
    private static final class SingletonBean<T> implements InjectableBean<T> {

        private final String identifier;
        private final Supplier<T> supplier;
        private final Class<?> beanClass;
        private final Set<Type> types;

        /**
         * A bean without an identifier of its own is identified by the name of its first type.
         */
        SingletonBean(String identifier, Supplier<T> supplier, Class<?>... types) {
            // At least one type is required, since the first one supplies the default identifier
            // and the bean class.
            this.identifier = identifier != null ? identifier : types[0].getName();
            this.supplier = supplier;
            this.beanClass = types[0];
            // Set.of throws IllegalArgumentException if the same type is passed twice.
            this.types = Set.of(types);
        }

        @Override
        public String getIdentifier() {
            return identifier;
        }

        @Override
        public Class<? extends Annotation> getScope() {
            return Singleton.class;
        }

        @Override
        public Set<Type> getTypes() {
            return types;
        }

        @Override
        public Class<?> getBeanClass() {
            return beanClass;
        }

        @Override
        public T create(CreationalContext<T> creationalContext) {
            return supplier.get();
        }

        @Override
        public T get(CreationalContext<T> creationalContext) {
            // The active singleton context returns its stored instance or, on first request, calls
            // create and keeps the result.
            return Arc.container().getActiveContext(Singleton.class).get(this, creationalContext);
        }
    }
}
