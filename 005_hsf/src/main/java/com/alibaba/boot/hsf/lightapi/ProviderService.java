/*
 * Fluent builder that configures an HSFApiProviderBean for one service implementation and
 * publishes it. Setters write directly into the bean and are rejected by checkState while the
 * service is published. Per-method timeouts accumulate in methodSpecials and are copied onto the
 * bean by build or publish. publish runs the bean's init and sets published; offline and online
 * then toggle registration and the flag, so after offline the setters work again until online or
 * another publish.
 */
package com.alibaba.boot.hsf.lightapi;

import com.taobao.hsf.app.api.util.HSFApiProviderBean;
import com.taobao.hsf.model.metadata.MethodSpecial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProviderService {

    private static final Logger logger = LoggerFactory.getLogger(ProviderService.class);

    /**
     * True between a successful publish or online and the next offline; it gates every setter.
     */
    private boolean published;
    private HSFApiProviderBean provider;
    private List<MethodSpecial> methodSpecials = new ArrayList<MethodSpecial>();

    ProviderService() {
        this.provider = new HSFApiProviderBean();
    }

    public ProviderService service(String service) {
        checkState();

        logger.debug("service: {}", service);
        this.provider.setServiceInterface(service);

        return this;
    }

    public ProviderService service(Class<?> service) {
        checkState();

        logger.debug("service: {}", service.getName());
        this.provider.setServiceInterfaceClass(service);

        return this;
    }

    public ProviderService name(String name) {
        checkState();

        logger.debug("name: {}", name);
        this.provider.setServiceName(name);

        return this;
    }

    public ProviderService version(String version) {
        checkState();

        logger.debug("version: {}", version);
        this.provider.setServiceVersion(version);

        return this;
    }

    public ProviderService group(String group) {
        checkState();

        logger.debug("group: {}", group);
        this.provider.setServiceGroup(group);

        return this;
    }

    public ProviderService impl(Object impl) {
        checkState();

        logger.debug("target: {}", impl);
        this.provider.setTarget(impl);

        return this;
    }

    /**
     * Writes the same client timeout as clientTimeout, so whichever of the two runs last wins.
     */
    public ProviderService timeout(int timeout) {
        checkState();

        logger.debug("timeout: {}", timeout);
        this.provider.setClientTimeout(timeout);

        return this;
    }

    public ProviderService corePoolSize(int corePoolSize) {
        checkState();

        // Zero or negative sizes are ignored and leave the bean unchanged; a size of 8 is stored
        // as the string "8".
        if (corePoolSize > 0) {
            logger.debug("core pool size: {}", corePoolSize);
            this.provider.setCorePoolSize(Integer.toString(corePoolSize));
        }

        return this;
    }

    public ProviderService maxPoolSize(int maxPoolSize) {
        checkState();

        // Same rule as corePoolSize: only positive values are written, as decimal strings.
        if (maxPoolSize > 0) {
            logger.debug("max pool size: {}", maxPoolSize);
            this.provider.setMaxPoolSize(Integer.toString(maxPoolSize));
        }

        return this;
    }

    public ProviderService methodTimeout(String methodName, int timeout) {
        checkState();

        logger.debug("config timeout {} for method {}", timeout, methodName);
        MethodSpecial ms = new MethodSpecial();
        ms.setMethodName(methodName);
        ms.setClientTimeout(timeout);
        this.methodSpecials.add(ms);

        return this;
    }

    public ProviderService writeMode(String writeMode, int route) {
        checkState();

        // Any mode other than unit or center is ignored entirely. Route is applied only for unit,
        // so writeMode("center", 3) sets the mode and drops the 3.
        if ("unit".equals(writeMode) || "center".equals(writeMode)) {
            logger.debug("write mode: {}", writeMode);
            this.provider.setWriteMode(writeMode);
            if (writeMode.equals("unit")) {
                logger.debug("route: {}", route);
                this.provider.setRoute(route);
            }
        }

        return this;
    }

    public ProviderService clientTimeout(int clientTimeout) {
        checkState();

        logger.debug("client timeout: {}", clientTimeout);
        this.provider.setClientTimeout(clientTimeout);

        return this;
    }

    public ProviderService serializeType(String serializeType) {
        checkState();

        logger.debug("serialize type: {}", serializeType);
        // Only java or hessian become the serialize type, but every value, including any other, is
        // still stored as the preferred serialize type below.
        if (serializeType.equals("java") || serializeType.equals("hessian")) {
            this.provider.setSerializeType(serializeType);
        }
        this.provider.setPreferSerializeType(serializeType);

        return this;
    }

    public ProviderService delayPublish(boolean delayed) {
        checkState();

        logger.debug("delay publish: {}", delayed);
        // Stored as the string "true" or "false".
        this.provider.setDelayedPublish(Boolean.toString(delayed));

        return this;
    }

    public ProviderService enableTXC(boolean enableTXC) {
        checkState();

        logger.debug("enableTXC: {}", enableTXC);
        this.provider.setEnableTXC(enableTXC);

        return this;
    }

    public ProviderService configServers(String... configServers) {
        checkState();

        // Null or empty arguments leave the config server list unchanged; otherwise the array is
        // wrapped by Arrays.asList and handed to the list overload.
        if (configServers != null && configServers.length > 0) {
            configServers(Arrays.asList(configServers));
        }

        return this;
    }

    public ProviderService configServers(List<String> configServers) {
        checkState();

        if (configServers != null && configServers.size() > 0) {
            this.provider.setConfigserverCenter(configServers);
            logger.debug("config servers: {}", configServers);
        }

        return this;
    }

    /**
     * Apply the method settings and return the provider bean without publishing it.
     *
     * @return the HSF provider bean
     */
    public HSFApiProviderBean build() {
        // published stays false here, so the builder remains open to setters after build.
        this.provider.setMethodSpecials(methodSpecials.toArray(new MethodSpecial[methodSpecials.size()]));

        return this.provider;
    }

    /**
     * Build and publish the service.
     */
    public void publish() {
        try {
            // The array is copied before init, the same way build does it.
            this.provider.setMethodSpecials(methodSpecials.toArray(new MethodSpecial[methodSpecials.size()]));

            this.provider.init();
            this.published = true;

            logger.info("HSF service {} published", uniqueName());
        } catch (Exception e) {
            throw new RuntimeException("failed to publish HSF service " +
                provider.getMetadata().getInterfaceName() + ":" + provider.getMetadata().getVersion(), e);
        }
    }

    /**
     * Does nothing unless published. unregister runs before the flag is cleared, so an unregister
     * that throws leaves published true.
     */
    public void offline() {
        if (published) {
            this.provider.unregister();
            logger.info("HSF service {} unregistered", uniqueName());
            this.published = false;
        }
    }
    
    /**
     * Mirror of offline: registers only when not published and then sets the flag, which locks the
     * setters again.
     */
    public void online() {
    	if (!this.published) {
    		this.provider.register();
    		logger.info("HSF service {} registered", uniqueName());
    		this.published = true;
    	}
    }

    boolean isPublished() {
        return this.published;
    }

    private String uniqueName() {
        return this.provider.getMetadata().getInterfaceName() + ":" + this.provider.getMetadata().getVersion();
    }

    private void checkState() {
        if (published) {
            throw new IllegalStateException("HSF provider has already been published");
        }
    }
}
