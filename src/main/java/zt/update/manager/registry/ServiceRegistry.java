/*
 * Lazily creates and caches one instance per ServiceRegistry subclass, built through its
 * no-argument constructor; clear() drops the cache so later requests build fresh instances.
 */
package zt.update.manager.registry;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.util.Logger;

/**
 * 热更引擎构造中心
 */
public abstract class ServiceRegistry {
    private static Map<Class<? extends ServiceRegistry>, ServiceRegistry> instances = new HashMap();
    public Context context;

    /**
     * Class-level synchronization keeps concurrent first requests from creating two instances of
     * the same subclass.
     */
    public static synchronized <E extends ServiceRegistry> E getInstance(Class<E> clazz) {
        String errorMsg = "热更引擎访问异常";
        ReflectiveOperationException exception;
        try {
            if (ServiceRegistry.instances.containsKey(clazz)) {
                return (E) ServiceRegistry.instances.get(clazz);
            } else {
                // Construction failures are logged, return null, and cache nothing, so the next
                // call retries.
                E instance = clazz.newInstance();
                ServiceRegistry.instances.put(clazz, instance);
                return instance;
            }
        } catch (InstantiationException e) {
            exception = e;
            // Only construction failures replace the default access-error message.
            errorMsg = "热更引擎构造异常";
        } catch (IllegalAccessException e) {
            // 保留访问异常信息
            exception = e;
        }
        Logger.logException(errorMsg, exception);
        return null;
    }

    public static synchronized void clear() {
        ServiceRegistry.instances.clear();
    }
}
