// Stand-in for the TMSDK (Tencent) module lookup com.tmsdk.d.a(Class): one instance per module class.
package com.tmsdk;

import java.util.HashMap;
import java.util.Map;

public class d {
    private static final Map<Class<?>, Object> MODULES = new HashMap<>();

    public static synchronized <T> T a(Class<T> moduleClass) {
        Object module = MODULES.get(moduleClass);
        if (module == null) {
            try {
                module = moduleClass.newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            MODULES.put(moduleClass, module);
        }
        return moduleClass.cast(module);
    }
}
