/*
 * Reports health as UP when every provided HSF service says it is ready to publish, and
 * OUT_OF_SERVICE otherwise. Each provider's metadata is listed under the providers detail.
 */
package com.alibaba.boot.hsf.health2;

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
    ConfigurableEnvironment       environment;

    @Override
    protected void doHealthCheck(Health.Builder builder) throws Exception {
        // Starts as true, so an application with no provided services reports UP.
        boolean ok = true;
        Collection<ProviderServiceModel> allProvidedServices = ApplicationModel.instance().allProvidedServices();
        List<ProviderInfo> providers = new LinkedList<ProviderInfo>();

        for (ProviderServiceModel providerServiceModel : allProvidedServices) {
            // The loop does not stop at the first unready service, so the detail still lists every
            // provider. For example, three providers with one unready give OUT_OF_SERVICE and
            // three entries.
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
