/*
 * Sample service interface that the tests publish and consume.
 */
package com.alibaba.boot.hsf.sample;

public interface GreetingService {

    String greet(String name);

    String greetLater(String name);
}
