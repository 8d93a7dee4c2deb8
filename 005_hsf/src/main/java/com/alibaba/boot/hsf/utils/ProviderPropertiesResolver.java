/*
 * Resolves provider settings for a service interface given by name, using the same sources as the
 * consumer side: per-interface maps in HsfProperties, the annotation, and global HsfProperties
 * values. Unlike the consumer side, no placeholder resolution is done, so values come back exactly
 * as configured. Delay publish and needAuth also read JVM system properties first, and these
 * outrank every other source. Several methods return Object because the result is either
 * configured text or a field taken from the annotation.
 */
package com.alibaba.boot.hsf.utils;

import com.alibaba.boot.hsf.Constants;
import com.alibaba.boot.hsf.HsfProperties;
import com.alibaba.boot.hsf.annotation.HSFProvider;

import java.util.Map;

import org.springframework.util.StringUtils;

public class ProviderPropertiesResolver {
    public static String resolveGroup(HSFProvider annotation, String serviceInterface, HsfProperties properties) {

        // The default group checked by isDefaultGroup counts as unset, so the global group replaces it.
        // A per-interface entry on the next lines overrides both.
        String group = isDefaultGroup(annotation.serviceGroup())? properties.getGroup(): annotation.serviceGroup();
        String specific = findValue(serviceInterface, properties.getGroups());
        return isEmpty(specific) ? group : specific;
    }

    public static String resolveVersion(HSFProvider annotation, String serviceInterface, HsfProperties properties) {

        String version = isDefaultVersion(annotation.serviceVersion())? properties.getVersion(): annotation.serviceVersion();
        String specific = findValue(serviceInterface, properties.getVersions());
        return isEmpty(specific) ? version : specific;
    }

    public static Object resolveTimeout(HSFProvider annotation, String serviceInterface, HsfProperties properties) {

        int timeout = annotation.clientTimeout();
        // Reads annotation.clientTimeout() again, which is the same value already stored in
        // timeout. A negative value means unset.
        if(annotation.clientTimeout() < 0 && properties.getTimeout() != null){
            timeout = properties.getTimeout();
        }

        String timeoutString = findValue(serviceInterface, properties.getTimeouts());
        if(isEmpty(timeoutString)) {
            timeoutString = annotation.clientTimeoutStr();
        }

        if(StringUtils.hasText(timeoutString)) {
            // Text is returned raw, without placeholder resolution or parsing. The caller must
            // handle a value like "${t}" or "300".
            return timeoutString;
        }

        if(timeout > 0){
            return timeout;
        }else {
            return null;
        }
    }

    /**
     * Later sources replace earlier ones: the global configserverCenter first, then the annotation
     * array joined with commas, then a per-interface entry. For example, global "a" with
     * annotation {"b","c"} and no map entry gives "b,c". The result is null when every source is
     * empty.
     */
    public static String resolveConfigserverCenter(HSFProvider annotation, String serviceInterface, HsfProperties properties) {
        String configServerCenters = null;
        if(!isEmpty(properties.getConfigserverCenter())){
            configServerCenters = properties.getConfigserverCenter();
        }

        String specialConfigServerCenters = findValue(serviceInterface, properties.getConfigserverCenters());
        if(isEmpty(specialConfigServerCenters)) {
            if(annotation.configServerCenters() != null && annotation.configServerCenters().length > 0){
                configServerCenters = StringUtils.arrayToCommaDelimitedString(annotation.configServerCenters());
            }
        }else {
            configServerCenters = specialConfigServerCenters;
        }

        return configServerCenters;
    }

    /**
     * The order is the system property hsf.publish.delayed, then the per-interface map, then the
     * global delayPublish, and annotation.delayedPublish() is the last fallback.
     */
    public static Object resolveDelayPublish(HSFProvider annotation, String serviceInterface, HsfProperties properties) {
        String delayPublish = System.getProperty(Constants.HSF_DELAYED_PUBLISH);
        if(isEmpty(delayPublish)){
            delayPublish = findValue(serviceInterface, properties.getDelayPublishes());
            if(isEmpty(delayPublish)){
                delayPublish = properties.getDelayPublish();
            }
        }
        return isEmpty(delayPublish) ? annotation.delayedPublish() : delayPublish;
    }

    public static Object resolveCorePoolSize(HSFProvider annotation, String serviceInterface, HsfProperties properties) {

        // A per-interface entry comes first, then corePoolSizeStr, and finally the numeric
        // corePoolSize boxed as Object.
        String corePoolSize = findValue(serviceInterface, properties.getCorePoolSizes());
        if(isEmpty(corePoolSize)) {
            corePoolSize = annotation.corePoolSizeStr();
        }
        return isEmpty(corePoolSize) ? annotation.corePoolSize() : corePoolSize;
    }

    public static Object resolveMaxPoolSize(HSFProvider annotation, String serviceInterface, HsfProperties properties){
        // Uses the same order as the core pool size: the map entry, then maxPoolSizeStr, then the
        // boxed numeric maxPoolSize.
        String maxPoolSize = findValue(serviceInterface, properties.getMaxPoolSizes());
        if(isEmpty(maxPoolSize) ) {
            maxPoolSize = annotation.maxPoolSizeStr();
        }
        return isEmpty(maxPoolSize) ? annotation.maxPoolSize() : maxPoolSize;
    }

    public static String resolveInvokeType(HSFProvider annotation, String serviceInterface, HsfProperties properties){
        // Without a map entry the annotation value is used. The final check falls back to that
        // same value, so an empty annotation value is returned unchanged.
        String invokeType = findValue(serviceInterface, properties.getInvokeTypes());
        if(isEmpty(invokeType)){
            invokeType = annotation.invokeType();
        }
        return isEmpty(invokeType) ? annotation.invokeType() : invokeType;
    }


    public static String resolveSerializeType(HSFProvider annotation, String serviceInterface, HsfProperties properties){
        // Uses the same map-then-annotation order as resolveInvokeType, and the result is the same
        // when both are empty.
        String serializeType = findValue(serviceInterface, properties.getSerializeTypes());
        if(isEmpty(serializeType)){
            serializeType = annotation.serializeType();
        }
        return isEmpty(serializeType) ? annotation.serializeType() : serializeType;
    }


    public static String resolveSupportAsynCall(HSFProvider annotation, String serviceInterface, HsfProperties properties){
        // The value is text, not a boolean. It is passed on exactly as it appears in the map or
        // the annotation.
        String supportAsynCall = findValue(serviceInterface, properties.getSupportAsynCalls());
        if(isEmpty(supportAsynCall)){
            supportAsynCall = annotation.supportAsynCall();
        }
        return isEmpty(supportAsynCall) ? annotation.supportAsynCall() : supportAsynCall;
    }


    public static String resolveRegion(HSFProvider annotation, String serviceInterface, HsfProperties properties){
        // Follows the same map-then-annotation order. An empty annotation region comes back empty,
        // not null.
        String region = findValue(serviceInterface, properties.getRegions());
        if(isEmpty(region)){
            region = annotation.region();
        }
        return isEmpty(region) ? annotation.region() : region;
    }


    public static boolean resolveNeedAuth(HSFProvider annotation, String serviceInterface, HsfProperties properties){
        // The system property needAuth outranks everything. Boolean.valueOf gives true only for
        // "true" in any letter case, so any other non-empty text gives false.
        String needAuthStr = System.getProperty(Constants.HSF_NEED_AUTH);
        if(isEmpty(needAuthStr)){
            Boolean needAuthFromProperties = properties.getNeedAuth();
            // A null global setting means unset, so the annotation decides.
            if(needAuthFromProperties == null){
                return annotation.needAuth();
            }else {
                return needAuthFromProperties;
            }
        }
        return Boolean.valueOf(needAuthStr);
    }


    /**
     * Returns null when the map is null or lacks the interface name. A present key with an empty
     * value returns "".
     */
    private static String findValue(String interfaceName, Map<String, String> values){
        if(values != null && values.containsKey(interfaceName)){
            return values.get(interfaceName);
        }
        return null;
    }

    /**
     * "HSF" counts as an unset annotation group.
     */
    private static boolean isDefaultGroup(String group) {
        return Constants.DEFAULT_GROUP.equals(group);
    }

    private static boolean isDefaultVersion(String version) {
        // An annotation version equal to the default version counts as unset, so resolveVersion falls
        // back to the global version.
        return Constants.DEFAULT_VERSION.equals(version);
    }


    private static boolean isEmpty(String object){
        return object == null || object.isEmpty();
    }

}
