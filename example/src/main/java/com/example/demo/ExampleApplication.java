package com.example.demo;

import com.alibaba.boot.context.domain.AddressInfo;
import com.alibaba.boot.context.tenant.TenantInformation;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * The example application: an HSF service and its REST endpoint, a user CRUD over MyBatis with
 * Excel export and import, the tenant and address beans, the actuator's /hsf, /health and
 * /sentinel.
 */
@SpringBootApplication
public class ExampleApplication {

    @Bean
    public TenantInformation tenantInformation() {
        return new TenantInformation();
    }

    @Bean
    public AddressInfo addressInfo() {
        return new AddressInfo();
    }

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
