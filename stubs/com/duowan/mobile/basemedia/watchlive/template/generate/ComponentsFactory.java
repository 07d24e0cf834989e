// Stand-in for the host's template framework: the registry that a plug-in's generated
// ComponentsFactory fills (container -> config -> components) and that containers read.
package com.duowan.mobile.basemedia.watchlive.template.generate;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ComponentsFactory {
    private static final List<ComponentsFactory> sFactories = new ArrayList<>();

    protected Map<Class<?>, Class<?>> mComponentWrappers = new HashMap<>();
    protected Map<Class<?>, List<Class<? extends IComponent>>> mConfigToComponentMap = new HashMap<>();
    protected Map<Class<?>, Class<?>> mContainerToConfigMap = new HashMap<>();

    public abstract void initClzMap();

    /** Loads a plug-in's generated factory by its class name, as the host does for each plug-in. */
    public static void load(String className) throws ReflectiveOperationException {
        ComponentsFactory factory = (ComponentsFactory) Class.forName(className).newInstance();
        factory.initClzMap();
        sFactories.add(factory);
    }

    /** The component classes of a container's config, in list order; empty when none is known. */
    public static List<Class<? extends IComponent>> componentsOf(Class<?> container) {
        for (ComponentsFactory factory : sFactories) {
            Class<?> config = factory.mContainerToConfigMap.get(container);
            if (config != null && factory.mConfigToComponentMap.containsKey(config)) {
                return factory.mConfigToComponentMap.get(config);
            }
        }
        return new ArrayList<>();
    }
}
