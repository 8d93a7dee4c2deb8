/*
 * Stand-in for the flow-control library's entry for HSF consumers (served by no registry under these
 * packages): passes each call on to the target.
 */
package com.taobao.csp.sentinel.entrypoint.entrance;

public class HsfConsumerInvocationHandler extends PassThroughInvocationHandler {

    public HsfConsumerInvocationHandler(Object target) {
        super(target);
    }
}
