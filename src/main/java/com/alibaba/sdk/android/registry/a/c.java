/*
 * Dynamic-proxy handler that fetches a target from c.a.a with the stored class and map on each
 * call and forwards the call to it by reflection; if none comes back, it logs and returns a
 * default value.
 */
package com.alibaba.sdk.android.registry.a;

import com.alibaba.sdk.android.message.Message;
import com.alibaba.sdk.android.trace.AliSDKLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

final class c implements InvocationHandler {
    final Class a;
    final Map b_4;
    final b c;

    c(b hub, Class clazz, Map params) {
        this.c = hub;
        this.a = clazz;
        this.b_4 = params;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The target is fetched anew on every invocation, not cached, so a later call can succeed
        // after an earlier one got null.
        Object service = this.c.a.a(a, b_4);
        if (service == null) {
            String tag;
            String factoryName;
            tag = "kernel";
            factoryName = a.getName();
            // A null map is logged as an empty string instead of throwing.
            String factoryParams = this.b_4 != null ? this.b_4.toString() : "";
            AliSDKLogger.log(tag, Message.create(17, factoryName, factoryParams));
            // If the proxied method returns a primitive, the primitive's default value is returned.
            return defaultValue(method.getReturnType());
        }
        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            // Unwrapping makes callers see the exception the target threw, not the reflection
            // wrapper.
            throw e.getTargetException();
        }
    }

    private static Object defaultValue(Class<?> type) {
        // Returning null for a primitive return type would make the proxy throw
        // NullPointerException, hence the boxed zeros below.
        if (!type.isPrimitive() || type == void.class) return null;
        if (type == boolean.class) return Boolean.FALSE;
        if (type == char.class) return Character.valueOf('\0');
        if (type == byte.class) return Byte.valueOf((byte) 0);
        if (type == short.class) return Short.valueOf((short) 0);
        if (type == int.class) return Integer.valueOf(0);
        if (type == long.class) return Long.valueOf(0L);
        if (type == float.class) return Float.valueOf(0f);
        // Only double is left at this point.
        return Double.valueOf(0d);
    }
}
