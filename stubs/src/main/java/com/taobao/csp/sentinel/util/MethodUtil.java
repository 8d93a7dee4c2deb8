/*
 * Stand-in for the method utilities of the flow-control library that SentinelUtils calls (served
 * by no registry under these packages).
 */
package com.taobao.csp.sentinel.util;

import org.springframework.util.ClassUtils;

public class MethodUtil {

    /**
     * Every interface of the class and of its superclasses.
     */
    public static Class<?>[] getAllInterfaces(Class<?> clazz) {
        return ClassUtils.getAllInterfacesForClass(clazz);
    }
}
