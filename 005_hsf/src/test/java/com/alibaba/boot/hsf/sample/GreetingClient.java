/*
 * Component whose field is injected with an HSF consumer of GreetingService 1.0.1; greet is made a
 * future call and given timeout 100 and two retries.
 */
package com.alibaba.boot.hsf.sample;

import com.alibaba.boot.hsf.annotation.HSFConsumer;
import com.alibaba.boot.hsf.annotation.HSFConsumer.ConsumerMethodSpecial;

import org.springframework.stereotype.Component;

@Component
public class GreetingClient {

    @HSFConsumer(serviceVersion = "1.0.1", futureMethods = "greet",
        methodSpecials = @ConsumerMethodSpecial(methodName = "greet", clientTimeout = "100", retries = "2"))
    public GreetingService greetingService;
}
