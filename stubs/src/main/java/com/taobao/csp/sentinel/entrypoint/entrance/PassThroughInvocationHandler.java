/*
 * Stand-in for the flow-control library that SentinelUtils calls (served by no registry under
 * these packages): the common part of its HSF invocation handlers, which passes each call on to
 * the target and returns its result; the target's own exception comes out as itself.
 */
package com.taobao.csp.sentinel.entrypoint.entrance;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

abstract class PassThroughInvocationHandler implements InvocationHandler {

    private final Object target;

    PassThroughInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
