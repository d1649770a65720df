/*
 * Does for static-init beans what the runtime synthetic bean step does for runtime ones. It wraps
 * a RuntimeValue under proxykey57 and a Supplier under proxykey64, stores them as proxykey75 and
 * proxykey78, then registers both under their bean identifiers through initStaticSupplierBeans.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class SyntheticBeansProcessor$initStatic1190120725 implements StartupTask {

    public SyntheticBeansProcessor$initStatic1190120725() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SyntheticBeansProcessor.initStatic");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] array) {
        final var recorder = new ArcRecorder();
        startupContext.putValue("proxykey75",
                recorder.createFunction(
                        (RuntimeValue) startupContext.getValue("proxykey57")));
        startupContext.putValue("proxykey78",
                recorder.createFunction(
                        (Supplier) startupContext.getValue("proxykey64")));
        // Both wrapped functions must be stored before this map reads them back by key.
        final Map beans = new HashMap();
        beans.put("java_lang_Object_25204435b0ee64bbb251581924d36f7be6de1024",
                startupContext.getValue("proxykey75"));
        beans.put("io_quarkus_jackson_runtime_JacksonSupport_56c398dc3fd5ab91aef6017dac718758e82b45da",
                startupContext.getValue("proxykey78"));
        // Passes the two-entry map to Arc in a single call.
        recorder.initStaticSupplierBeans(beans);
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

}
