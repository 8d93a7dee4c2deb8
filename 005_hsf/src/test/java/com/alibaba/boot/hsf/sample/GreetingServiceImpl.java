/*
 * Sample provider published as version 1.0.1; greet throws IllegalArgumentException on a null
 * name, and greetLater appends " later" to greet's result.
 */
package com.alibaba.boot.hsf.sample;

import com.alibaba.boot.hsf.annotation.HSFProvider;

@HSFProvider(serviceVersion = "1.0.1", clientTimeout = 3000, corePoolSize = 10, maxPoolSize = 20)
public class GreetingServiceImpl implements GreetingService {

    @Override
    public String greet(String name) {
        if (name == null) {
            throw new IllegalArgumentException("no name");
        }
        return "hello " + name;
    }

    @Override
    public String greetLater(String name) {
        return greet(name) + " later";
    }
}
