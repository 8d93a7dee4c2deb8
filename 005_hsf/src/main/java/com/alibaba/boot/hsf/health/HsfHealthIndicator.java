/*
 * Reports HSF health from the provided services. The status is UP only when every provider's
 * metadata is ready to publish, and OUT_OF_SERVICE otherwise. The provider summaries are attached
 * as details.
 */
package com.alibaba.boot.hsf.health;

import com.alibaba.boot.hsf.endpoint.ProviderInfo;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderServiceModel;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.health.AbstractHealthIndicator;
import org.springframework.boot.actuate.health.Health;
import org.springframework.boot.actuate.health.Status;
import org.springframework.core.env.ConfigurableEnvironment;

public class HsfHealthIndicator extends AbstractHealthIndicator {

    @Autowired
    ConfigurableEnvironment environment;

    @Override
    protected void doHealthCheck(Health.Builder builder) throws Exception {
        // Starts true, so an application with no provided services reports UP.
        boolean ok = true;
        Collection<ProviderServiceModel> allProvidedServices = ApplicationModel.instance().allProvidedServices();
        List<ProviderInfo> providers = new LinkedList<>();
        for (ProviderServiceModel providerServiceModel : allProvidedServices) {
            // The loop keeps going after a not-ready provider, so every provider still appears in
            // the details list.
            if (!providerServiceModel.getMetadata().isReadyToPublish()) {
                ok = false;
            }
            providers.add(new ProviderInfo(providerServiceModel.getMetadata()));
        }
        if (ok) {
            builder.status(Status.UP);
        } else {
            builder.status(Status.OUT_OF_SERVICE);
        }
        builder.withDetail("providers", providers);
    }
}
