// Stand-in for the host's core registry: the host loads each plug-in's DartsFactory by name and
// registers its own cores; getCore hands out the registered implementation, or null.
package com.yymobile.core;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yymobile.core.ent.IEntCore;

import java.util.HashMap;
import java.util.Map;

public class ICoreManagerBase {
    private static final Map<Class, Darts> sDarts = new HashMap<>();
    private static final Map<Class, Object> sHostCores = new HashMap<>();

    public static void loadDartsFactory(String className) throws ReflectiveOperationException {
        sDarts.putAll(((DartsFactory) Class.forName(className).newInstance()).getDartsMap());
    }

    public static <T> void registerCore(Class<T> cls, T core) {
        sHostCores.put(cls, core);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getCore(Class<T> cls) {
        Object core = sHostCores.get(cls);
        if (core == null && sDarts.containsKey(cls)) {
            core = sDarts.get(cls).getImplInstance();
        }
        return (T) core;
    }

    public static IEntCore getEntCore() {
        return getCore(IEntCore.class);
    }
}
