/*
 * Test component whose public EchoService field is filled in by the @HSFConsumer processing.
 */
package com.alibaba.boot.hsf.plugin;

import com.alibaba.boot.hsf.annotation.HSFConsumer;

import org.springframework.stereotype.Component;

@Component
public class EchoClient {

    @HSFConsumer
    public EchoService echoService;
}
