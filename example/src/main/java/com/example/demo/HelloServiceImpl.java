/*
 * HSF provider of HelloService at version 1.0.0; it greets by putting "hello " before the name.
 */
package com.example.demo;

import com.alibaba.boot.hsf.annotation.HSFProvider;

@HSFProvider(serviceVersion = "1.0.0")
public class HelloServiceImpl implements HelloService {

    @Override
    public String hello(String name) {
        return "hello " + name;
    }
}
