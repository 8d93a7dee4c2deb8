/*
 * Wraps HSF provider and consumer objects in JDK dynamic proxies that expose every interface of
 * their class hierarchy. Each call on the proxy then passes through the matching Sentinel
 * invocation handler, and each successful wrap is logged.
 */
package com.alibaba.boot.sentinel.utils;

import com.taobao.csp.courier.RecordLog;
import com.taobao.csp.sentinel.entrypoint.entrance.HsfConsumerInvocationHandler;
import com.taobao.csp.sentinel.entrypoint.entrance.HsfProviderInvocationHandler;
import com.taobao.csp.sentinel.util.MethodUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class SentinelUtils {

    /**
     * CAUTION: for hsf's bean
     */
    public static <T> T proxyHsfProvider(T object) {
        // A null input is returned unchanged, with no proxy and no log.
        if (object == null) {
            return object;
        }

        // 获取该类及其父类实现的全部接口
        Class<?>[] classes = MethodUtil.getAllInterfaces(object.getClass());
        InvocationHandler invocationHandler = new HsfProviderInvocationHandler(object);
        // The proxy implements only the gathered interfaces, not the object's class, so T must be
        // an interface type or the caller's assignment fails with ClassCastException.
        T resultObject = (T)Proxy.newProxyInstance(object.getClass().getClassLoader(), classes, invocationHandler);
        RecordLog.info("success to proxy hsf provider bean typed: " + object.getClass().toString());
        return resultObject;
    }

    /**
     * CAUTION: for hsf's proxy
     */
    public static <T> T proxyHsfConsumer(T object) {
        if (object == null) {
            return object;
        }

        // 获取该类及其父类实现的全部接口
        Class<?>[] classes = MethodUtil.getAllInterfaces(object.getClass());
        // Identical to the provider path except for the consumer-side handler.
        InvocationHandler invocationHandler = new HsfConsumerInvocationHandler(object);
        T resultObject = (T)Proxy.newProxyInstance(object.getClass().getClassLoader(), classes, invocationHandler);
        RecordLog.info("success to proxy hsf consumer bean typed: " + object.getClass().toString());
        return resultObject;
    }
}
