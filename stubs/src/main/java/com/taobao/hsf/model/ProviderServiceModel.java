/*
 * Stand-in for the HSF framework's provided-service model (the HSF RPC framework is served by no
 * registry): one published provider, described by its metadata.
 */
package com.taobao.hsf.model;

import com.taobao.hsf.model.metadata.ServiceMetadata;

public class ProviderServiceModel {

    private final ServiceMetadata metadata;

    public ProviderServiceModel(ServiceMetadata metadata) {
        this.metadata = metadata;
    }

    public ServiceMetadata getMetadata() {
        return metadata;
    }
}
