/*
 * Empty callback class that @AsyncOn binds to greetLater, registering it as that consumer method's
 * listener.
 */
package com.alibaba.boot.hsf.sample;

import com.alibaba.boot.hsf.annotation.AsyncOn;
import com.taobao.hsf.tbremoting.invoke.HSFResponseCallback;

@AsyncOn(interfaceName = GreetingService.class, methodName = "greetLater")
public class GreetingCallback implements HSFResponseCallback {
}
