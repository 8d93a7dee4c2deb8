/*
 * Stand-in for the HSF framework's per-method settings (the HSF RPC framework is served by no
 * registry): a method's timeout and retries, kept with the service's settings.
 */
package com.taobao.hsf.model.metadata;

public class MethodSpecial {

    private String methodName;
    private long clientTimeout;
    private int retries;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public long getClientTimeout() {
        return clientTimeout;
    }

    public void setClientTimeout(long clientTimeout) {
        this.clientTimeout = clientTimeout;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
}
