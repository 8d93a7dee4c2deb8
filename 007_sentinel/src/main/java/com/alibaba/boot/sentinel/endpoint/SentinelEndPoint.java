package com.alibaba.boot.sentinel.endpoint;

import com.alibaba.boot.sentinel.SentinelProperties;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.endpoint.mvc.AbstractMvcEndpoint;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Settings under the endpoints.sentinel prefix are bound onto this endpoint bean's properties.
 */
@ConfigurationProperties("endpoints.sentinel")
public class SentinelEndPoint extends AbstractMvcEndpoint {

    @Autowired
    SentinelProperties sentinelProperties;

    public SentinelEndPoint() {
        // The endpoint is mapped at /sentinel, and the false argument marks it as not sensitive.
        super("/sentinel", false);
    }

    @RequestMapping
    @ResponseBody
    public Map<String, Object> invoke() {
        Map<String, Object> result = new HashMap<>();
        result.put("version", this.getClass().getPackage().getImplementationVersion());
        result.put("properties", sentinelProperties);
        return result;
    }
}
