/*
 * Static entry points that return a new, unconfigured provider or consumer builder on every call.
 */
package com.alibaba.boot.hsf.lightapi;

public class ServiceFactory {

    public static ProviderService provider() {
        return new ProviderService();
    }

    public static ConsumerService consumer() {
        return new ConsumerService();
    }
}
