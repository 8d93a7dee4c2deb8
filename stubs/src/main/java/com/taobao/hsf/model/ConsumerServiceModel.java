/*
 * Stand-in for the HSF framework's consumed-service model (the HSF RPC framework is served by no
 * registry): one subscribed consumer, described by its metadata.
 */
package com.taobao.hsf.model;

import com.taobao.hsf.model.metadata.ServiceMetadata;

public class ConsumerServiceModel {

    private final ServiceMetadata metadata;

    public ConsumerServiceModel(ServiceMetadata metadata) {
        this.metadata = metadata;
    }

    public ServiceMetadata getMetadata() {
        return metadata;
    }
}
