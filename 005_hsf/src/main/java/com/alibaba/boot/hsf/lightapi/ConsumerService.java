/*
 * Fluent builder that configures an HSFApiConsumerBean for one remote service and then subscribes
 * to it. Attribute setters write straight into the bean. Per-method timeouts and async methods are
 * collected in lists and copied onto the bean by processMethods when build or subscribe runs. Once
 * subscribe succeeds, consumed is set and every further setter throws through checkState; build
 * returns the bean without setting that flag.
 */
package com.alibaba.boot.hsf.lightapi;

import com.alibaba.boot.hsf.Constants;
import com.taobao.hsf.app.api.util.HSFApiConsumerBean;
import com.taobao.hsf.model.metadata.MethodSpecial;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class ConsumerService {

    private static final Logger logger = LoggerFactory.getLogger(ConsumerService.class);

    private HSFApiConsumerBean consumer;
    private List<MethodSpecial> methodSpecials = new ArrayList<MethodSpecial>();
    private List<AsyncMethod> asyncMethods = new ArrayList<AsyncMethod>();
    /**
     * Set only by a successful subscribe; build leaves it false.
     */
    private boolean consumed;
    /**
     * Passed to the bean's init during subscribe; it stays false unless sync was called.
     */
    private boolean shouldSync;

    /**
     * Package-private; outside this package, instances are obtained through
     * ServiceFactory.consumer().
     */
    ConsumerService() {
        this.consumer = new HSFApiConsumerBean();
    }

    public ConsumerService service(String service) {
        checkState();

        logger.debug("service: {}", service);
        this.consumer.setInterfaceName(service);

        return this;
    }

    public ConsumerService service(Class<?> service) {
        checkState();

        logger.debug("service: {}", service.getName());
        this.consumer.setInterfaceClass(service);

        return this;
    }

    public ConsumerService version(String version) {
        checkState();

        logger.debug("version: {}", version);
        this.consumer.setVersion(version);

        return this;
    }

    public ConsumerService group(String group) {
        checkState();

        logger.debug("group: {}", group);
        this.consumer.setGroup(group);

        return this;
    }

    /**
     * Sets generic to the string "true"; this builder offers no call that turns it back off.
     */
    public ConsumerService generic() {
        checkState();

        logger.debug("generic: true");
        this.consumer.setGeneric("true");

        return this;
    }

    public ConsumerService timeout(int timeout) {
        checkState();

        logger.debug("timeout: {}", timeout);
        this.consumer.setClientTimeout(timeout);

        return this;
    }

    /**
     * Each call appends a separate entry, and nothing reaches the bean until processMethods runs.
     */
    public ConsumerService methodTimeout(String methodName, int timeout) {
        checkState();

        logger.debug("timeout for method {}: {}", methodName, timeout);
        MethodSpecial ms = new MethodSpecial();
        ms.setMethodName(methodName);
        ms.setClientTimeout(timeout);
        this.methodSpecials.add(ms);

        return this;
    }

    public ConsumerService addressWaitTime(int timeout) {
        checkState();

        logger.debug("wait time for syncing addresses: {}", timeout);
        this.consumer.setMaxWaitTimeForCsAddress(timeout);

        return this;
    }

    public ConsumerService proxyStyle(String proxyStyle) {
        checkState();

        logger.debug("proxy style: {}", proxyStyle);
        this.consumer.setProxyStyle(proxyStyle);

        return this;
    }

    /**
     * Marks the service's method as asynchronous with a Future result.
     */
    public ConsumerService asyncMethod(String method) {
        checkState();

        logger.debug("future method: {}", method);
        asyncMethods.add(new AsyncMethod(method));

        return this;
    }

    public ConsumerService asyncMethod(String method, String callbackListener) {
        checkState();

        logger.debug("async method: {}, callback listener: {}", method, callbackListener);
        asyncMethods.add(new AsyncMethod(method, callbackListener));

        return this;
    }

    /**
     * A null or empty ip leaves the bean untouched. Otherwise the HSF run mode system property is
     * set to "0" when it is not already set, which affects the whole JVM, and the target becomes
     * ip plus TARGET_URL_POSTFIX.
     */
    public ConsumerService targetIp(String ip) {
        checkState();

        if (ip != null && !ip.isEmpty()) {
            if (StringUtils.isEmpty(System.getProperty(Constants.HSF_RUN_MODE))) {
                System.setProperty(Constants.HSF_RUN_MODE, "0");
            }

            consumer.setTarget(ip + Constants.TARGET_URL_POSTFIX);

            logger.warn("HSF consumer {} is configured to connect to {}, "
                        + "which is not recommended in production environment", uniqueName(),
                ip + Constants.TARGET_URL_POSTFIX);
        }

        return this;
    }

    public ConsumerService sync() {
        checkState();

        logger.debug("sync service's addresses");
        shouldSync = true;

        return this;
    }

    public HSFApiConsumerBean build() {
        processMethods();

        return this.consumer;
    }

    /**
     * Any failure from processing, init or getObject is rethrown as a RuntimeException naming
     * interface:version, and consumed stays false in that case.
     */
    public Object subscribe() {
        try {
            processMethods();

            this.consumer.init(shouldSync);
            this.consumed = true;

            logger.info("HSF consumer {} is ready", uniqueName());

            return this.consumer.getObject();
        } catch (Exception e) {
            throw new RuntimeException("fail to subscribe HSF service: " + uniqueName(), e);
        }
    }

    /**
     * Formats as interfaceName:version read from the bean's metadata, for example
     * com.foo.Echo:1.0.0.
     */
    private String uniqueName() {
        return consumer.getMetadata().getInterfaceName() + ':' + consumer.getMetadata().getVersion();
    }

    /**
     * Rebuilds the signature list from scratch and sets fresh arrays on the bean each time, so
     * calling build and then subscribe does not duplicate entries.
     */
    private void processMethods() {
        List<String> asyncMethodSignatures = new ArrayList<String>();
        for (AsyncMethod method : asyncMethods) {
            asyncMethodSignatures.add(method.signature());
        }
        this.consumer.setAsyncallMethods(asyncMethodSignatures);
        this.consumer.setMethodSpecials(
            this.methodSpecials.toArray(new MethodSpecial[this.methodSpecials.size()]));
    }

    private void checkState() {
        if (consumed) {
            throw new IllegalStateException("cannot set more attributes since HSF consumer " + uniqueName() + " has already been built");
        }
    }
}
