/*
 * Stand-in for the flow-control library's entry for HSF providers (served by no registry under these
 * packages): passes each call on to the target.
 */
package com.taobao.csp.sentinel.entrypoint.entrance;

public class HsfProviderInvocationHandler extends PassThroughInvocationHandler {

    public HsfProviderInvocationHandler(Object target) {
        super(target);
    }
}
