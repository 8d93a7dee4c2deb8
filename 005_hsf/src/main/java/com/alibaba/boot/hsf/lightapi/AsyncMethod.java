/*
 * Describes one asynchronous method and renders it as the signature string that ConsumerService
 * passes to the consumer bean's async method list.
 */
package com.alibaba.boot.hsf.lightapi;

import java.text.MessageFormat;

public class AsyncMethod {

    private AsyncType asyncType;
    private String methodName;
    private String callback;

    private enum AsyncType {
        FUTURE,
        CALLBACK
    }

    public AsyncMethod(String methodName) {
        this.methodName = methodName;
        this.asyncType = AsyncType.FUTURE;
    }

    public AsyncMethod(String methodName, String callback) {
        this.methodName = methodName;
        this.callback = callback;
        // A null callback falls back to FUTURE, so new AsyncMethod("m", null) yields
        // "name:m;type:future".
        this.asyncType = callback != null ? AsyncType.CALLBACK : AsyncType.FUTURE;
    }

    public String signature() {
        if (this.asyncType == AsyncType.FUTURE) {
            return MessageFormat.format("name:{0};type:{1}", this.methodName, "future");
        } else if (this.asyncType == AsyncType.CALLBACK) {
            // For method sayHello with callback L, the result is
            // name:sayHello;type:callback;listener:L.
            return MessageFormat.format("name:{0};type:{1};listener:{2}", this.methodName, "callback", this.callback);
        } else {
            throw new IllegalStateException("async type should be either callback or future");
        }
    }
}
