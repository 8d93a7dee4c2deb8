/*
 * Works out consumer settings for one service interface by merging three sources: the annotation,
 * global values in HsfProperties, and per-interface maps in HsfProperties keyed by the interface's
 * fully qualified name. Generally a per-interface map entry wins, then an annotation value that
 * differs from its marker value, then the global property. Text results go through resolve, so a
 * ConfigurableBeanFactory can expand embedded placeholders. All methods are static and
 * independent, with no shared state and no required call order.
 */
package com.alibaba.boot.hsf.utils;

import com.alibaba.boot.hsf.Constants;
import com.alibaba.boot.hsf.HsfProperties;
import com.alibaba.boot.hsf.annotation.HSFConsumer;

import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.util.StringUtils;

public class ConsumerPropertiesResolver {

    public static String resolveGroup(HSFConsumer annotation, Class<?> interfaceClass, HsfProperties properties, BeanFactory factory) {

        // The default group checked by isDefaultGroup counts as unset. For example, annotation "HSF"
        // with global group "G1" gives "G1", while annotation "X" keeps "X".
        String group = isDefaultGroup(annotation.serviceGroup())? properties.getGroup(): annotation.serviceGroup();
        String specific = findValue(interfaceClass.getName(), properties.getGroups());
        // A per-interface entry overrides even an explicit annotation group.
        return isEmpty(specific) ? resolve(factory, group) : resolve(factory, specific);
    }

    public static String resolveVersion(HSFConsumer annotation, Class<?> interfaceClass, HsfProperties properties, BeanFactory factory) {

        String version = isDefaultVersion(annotation.serviceVersion())? properties.getVersion(): annotation.serviceVersion();
        String specific = findValue(interfaceClass.getName(), properties.getVersions());
        return isEmpty(specific) ? resolve(factory, version) : resolve(factory, specific);
    }

    /**
     * Returns Object because the result can be a resolved String, an Integer or null. A
     * per-interface string comes first, then clientTimeoutStr, then the numeric timeout.
     */
    public static Object resolveTimeout(HSFConsumer annotation, Class<?> interfaceClass, HsfProperties properties, BeanFactory factory) {

        int timeout = annotation.clientTimeout();
        // A negative annotation value means unset, so the global timeout fills in. Zero is kept
        // and later yields null.
        if(timeout < 0 && properties.getTimeout() != null){
            timeout = properties.getTimeout();
        }

        String timeoutString = findValue(interfaceClass.getName(), properties.getTimeouts());
        if(isEmpty(timeoutString )) {
            timeoutString = annotation.clientTimeoutStr();
        }
        // Any non-blank string beats the numeric value. For example, clientTimeout 500 with a map
        // entry "${t}" returns the resolved text of "${t}".
        if(StringUtils.hasText(timeoutString)){
            return resolve(factory, timeoutString);
        }

        // For example, annotation -1 with no global timeout returns null.
        if(timeout > 0){
            return timeout;
        }else {
            return null;
        }
    }

    public static Object resolveMaxWaitTimeForCsAddress(HSFConsumer annotation, Class<?> interfaceClass, HsfProperties properties, BeanFactory factory) {

        // An annotation value of exactly 3000 counts as unset and defers to the global property.
        int maxWaitTimeForCsAddress = isDefaultMaxWaitTimeForCsAddress(annotation.addressWaitTime())? properties.getMaxWaitAddressTime(): annotation.addressWaitTime();

        String maxWaitAddressTimeString = findValue(interfaceClass.getName(), properties.getMaxWaitAddressTimes());
        if(isEmpty(maxWaitAddressTimeString)) {
            maxWaitAddressTimeString = annotation.addressWaitTimeStr();
        }

        // The chosen string must resolve to integer text, or Integer.parseInt throws
        // NumberFormatException. Either branch yields a boxed int.
        return isEmpty(maxWaitAddressTimeString) ? maxWaitTimeForCsAddress : Integer.parseInt(resolve(factory, maxWaitAddressTimeString));
    }

    /**
     * Only the per-interface map is consulted. Without an entry, null is what gets passed to
     * resolve.
     */
    public static String resolveRoute(Class<?> interfaceClass, HsfProperties properties, BeanFactory factory) {
        String route = findValue(interfaceClass.getName(), properties.getRoutes());
        return resolve(factory, route);
    }

    public static String resolveConsistent(HSFConsumer annotation, HsfProperties properties, BeanFactory factory) {
        // A null or empty value is returned as is, skipping placeholder resolution.
        if (StringUtils.isEmpty(annotation.consistent())) {
            return annotation.consistent();
        }

        return resolve(factory, annotation.consistent());
    }


    /**
     * A key that maps to an empty string returns "", which callers treat as absent through
     * isEmpty.
     */
    private static String findValue(String interfaceName, Map<String, String> values){
        if(values != null && values.containsKey(interfaceName)){
            return values.get(interfaceName);
        }
        return null;
    }

    private static boolean isDefaultGroup(String group) {
        return Constants.DEFAULT_GROUP.equals(group);
    }

    private static boolean isDefaultVersion(String version) {
        return Constants.DEFAULT_VERSION.equals(version);
    }

    private static boolean isDefaultMaxWaitTimeForCsAddress(int maxWaitTimeForCsAddress) {
        return maxWaitTimeForCsAddress == Constants.DEFAULT_MAXWAITADDRESSTIME;
    }

    /**
     * With any other factory type, placeholders such as ${x} stay as literal text.
     */
    private static String resolve(BeanFactory beanFactory, String value) {
        if (beanFactory instanceof ConfigurableBeanFactory) {
            return ((ConfigurableBeanFactory)beanFactory).resolveEmbeddedValue(value);
        }
        return value;
    }

    private static boolean isEmpty(String s){
        return s == null || s.isEmpty();
    }
}
