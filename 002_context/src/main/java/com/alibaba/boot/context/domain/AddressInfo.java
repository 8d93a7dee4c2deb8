/*
 * Holds the address-server domain, port and vipserver URL that Spring injects from properties.
 * Each field is empty when its property is missing, and nothing is validated after injection.
 */
package com.alibaba.boot.context.domain;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;

public class AddressInfo {
    @Value("${address.server.domain:}")
    private  String jmenv;
    @Value("${address.server.port:}")
    private  String port;
    @Value("${vipserver.address.server.url:}")
    private  String vipAddressUrl;

    @PostConstruct
    public void init() {
    }

    public String getJmenv() {
        return jmenv;
    }

    public void setJmenv(String jmenv) {
        this.jmenv = jmenv;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getVipAddressUrl() {
        return vipAddressUrl;
    }

    public void setVipAddressUrl(String vipAddressUrl) {
        this.vipAddressUrl = vipAddressUrl;
    }

}
