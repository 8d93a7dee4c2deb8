/*
 * Serves GET /hello. It calls the HSF HelloService directly and then through Sentinel's proxy, and
 * returns both answers in insertion order under the keys hsf and sentinel.
 */
package com.example.demo;

import com.alibaba.boot.hsf.annotation.HSFConsumer;
import com.alibaba.boot.sentinel.utils.SentinelUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HelloController {

    /**
     * Injected as an HSF consumer whose version must match the provider's serviceVersion, 1.0.0.
     */
    @HSFConsumer(serviceVersion = "1.0.0")
    private HelloService helloService;

    /**
     * Calls the HSF service through the consumer, and once more through Sentinel's proxy of it.
     */
    @GetMapping("/hello")
    public Map<String, String> hello(@RequestParam(defaultValue = "world") String name) {
        Map<String, String> result = new LinkedHashMap<>();
        // name defaults to world, so a bare /hello gives "hello world" under both keys.
        result.put("hsf", helloService.hello(name));
        result.put("sentinel", SentinelUtils.proxyHsfConsumer(helloService).hello(name));
        return result;
    }
}
