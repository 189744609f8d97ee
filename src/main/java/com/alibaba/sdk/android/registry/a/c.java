package com.alibaba.sdk.android.registry.a;

import com.alibaba.sdk.android.message.Message;
import com.alibaba.sdk.android.trace.AliSDKLogger;

import java.lang.reflect.InvocationHandler;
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
        // The service is looked up again on every call, so the proxy follows whatever the registry
        // holds at that moment.
        Object service = this.c.a.a(a, b_4);
        if (service == null) {
            String tag;
            String factoryName;
            tag = "kernel";
            factoryName = a.getName();
            String factoryParams = this.b_4 != null ? this.b_4.toString() : "";
            AliSDKLogger.log(tag, Message.create(17, factoryName, factoryParams));
            // If the proxied method returns a primitive, this null makes the proxy throw
            // NullPointerException.
            return null;
        }
        return method.invoke(service, args);
    }
}
