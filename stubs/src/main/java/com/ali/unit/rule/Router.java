/*
 * Stand-in for the unit router of the HSF framework (served by no registry): the current unit is
 * the one named by the JVM property hsf.unit, null when it is unset.
 */
package com.ali.unit.rule;

public class Router {

    public static final String UNIT_PROPERTY = "hsf.unit";

    public static String getCurrentUnit() {
        return System.getProperty(UNIT_PROPERTY);
    }
}
