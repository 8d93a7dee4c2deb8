/*
 * RPC contract shared by the HSF provider HelloServiceImpl and the consumer in HelloController.
 */
package com.example.demo;

public interface HelloService {

    String hello(String name);
}
