package com.gitee.weldarel.starter.convert;

import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 类型转换
 */
public class ConvertUtils {

    /**
     * A new bean with the map's entries set on its matching properties, each converted to the
     * property's type (a double 3.0 to an Integer 3, a text "3" to a Long 3); entries without a
     * writable property are left out.
     */
    @SuppressWarnings("unchecked")
    public static <T> T toBean(Map<String, Object> map, Class<T> clazz) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(clazz);
        beanWrapper.setConversionService(DefaultConversionService.getSharedInstance());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (beanWrapper.isWritableProperty(entry.getKey())) {
                beanWrapper.setPropertyValue(entry.getKey(), entry.getValue());
            }
        }
        return (T) beanWrapper.getWrappedInstance();
    }
}
