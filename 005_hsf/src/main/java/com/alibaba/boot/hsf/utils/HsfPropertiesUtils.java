/*
 * Builds HsfProperties by binding environment keys under the spring.hsf prefix through
 * BinderUtils. A null environment yields a freshly constructed HsfProperties instead.
 */
package com.alibaba.boot.hsf.utils;

import com.alibaba.boot.hsf.Constants;
import com.alibaba.boot.hsf.HsfProperties;
import com.alibaba.boot.utils.BinderUtils;

import org.springframework.core.env.ConfigurableEnvironment;

public abstract class HsfPropertiesUtils {
    public static HsfProperties buildHsfProperties(ConfigurableEnvironment environment){
        if(environment != null){
            return BinderUtils.bind(environment, Constants.PREFIX, HsfProperties.class);
        }
        return new HsfProperties();
    }
}
