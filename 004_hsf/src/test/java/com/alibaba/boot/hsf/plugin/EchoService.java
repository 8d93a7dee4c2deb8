/*
 * Test service interface that the plugin tests both provide and consume over HSF.
 */
package com.alibaba.boot.hsf.plugin;

public interface EchoService {

    String echo(String text);
}
