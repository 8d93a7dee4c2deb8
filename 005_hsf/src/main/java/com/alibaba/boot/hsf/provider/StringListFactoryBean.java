/*
 * Supplies a list of strings to the provider's configserverCenter property from the
 * comma-delimited text set by the builder. Each request resolves placeholders against the
 * environment, splits the text on commas and trims every part.
 */
package com.alibaba.boot.hsf.provider;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.util.StringUtils;

/**
 * Resolves placeholders in a comma-delimited string and exposes its trimmed parts as a list.
 *
 */
public class StringListFactoryBean implements FactoryBean<List<String>>, EnvironmentAware {
    private ConfigurableEnvironment environment;
    private String listString;

    @Override
    public List<String> getObject() throws Exception {
        List<String> result = new ArrayList<String>();
        // An unresolvable placeholder throws. For example, "${a}, b" with a=x becomes "x, b" and
        // yields ["x", "b"].
        String string = environment.resolveRequiredPlaceholders(listString);

        // Empty text gives an empty list, while consecutive commas keep an empty entry, so "a,,b"
        // gives "a", "" and "b".
        String[] stringArray = StringUtils.commaDelimitedListToStringArray(string);

        if (stringArray != null) {
            for (String s : stringArray) {
                result.add(s.trim());
            }
        }
        return result;
    }

    @Override
    public Class<?> getObjectType() {
        // Only the raw List type is reported, so a lookup by type matches any List.
        return List.class;
    }

    @Override
    public boolean isSingleton() {
        // Not being a singleton makes Spring call getObject on every request, giving a fresh list
        // each time.
        return false;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = (ConfigurableEnvironment) environment;
    }

    public String getListString() {
        return listString;
    }

    public void setListString(String listString) {
        this.listString = listString;
    }
}
