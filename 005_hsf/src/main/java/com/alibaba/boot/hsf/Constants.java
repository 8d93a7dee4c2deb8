package com.alibaba.boot.hsf;

/**
 * Constants, define unchanged key or values.
 */
public interface Constants {

    /** hsf configuration key prefix */
    public static final String PREFIX = "spring.hsf";

    /* ---------------- Relative configuration keys of spring.hsf.* ---------------- */

    /** Whether enabled HSF or not, by <code>spring.hsf.enabled=true/false</code>, default is true */
    public static final String ENABLED = PREFIX + ".enabled";

    /* ---------------- Default configuration constants ---------------- */

    /** Postfix appended to a target ip to build the direct-connect target url */
    public static final String TARGET_URL_POSTFIX = ":12200?v=2.0&_TIMEOUT=3000&ROUTE=-1&_IDLETIMEOUT=10&_p=hessian2&_SERIALIZETYPE=hessian";

    /** By default, all hsf services are initially set group to HSF */
    public static final String DEFAULT_GROUP = "HSF";

    /** By default, all hsf services are initially set version to 1.0.0.DAILY */
    public static final String DEFAULT_VERSION = "1.0.0.DAILY";

    /** By default, maximum wait time for HSF address is 3000 ms */
    public static final int DEFAULT_MAXWAITADDRESSTIME = 3000;

    /** Name of the init method of HSF provider/consumer beans */
    public static final String INIT_METHOD = "init";

    /** The suffix in generated hsf provider bean factory name, like <code>org.patch.demo.hsf.HelloHsfService#HSFProvider</code> */
    public final static String GENERATE_HSFPROVIDERBEAN_SUFFIX = "#HSFProvider";

    /** Delayed publish switch */
    public final static String HSF_DELAYED_PUBLISH = "hsf.publish.delayed";

    /** HSF needAuth switch */
    public final static String HSF_NEED_AUTH = "needAuth";

    /** HSF server min pool size config key */
    public static final String HSF_SERVER_MIN_POOLSIZE = "hsf.server.min.poolsize";

    /** HSF server max pool size config key */
    public static final String HSF_SERVER_MAX_POOLSIZE = "hsf.server.max.poolsize";

    /** Run mode of HSF, 0 is required for connecting to a target ip */
    public static final String HSF_RUN_MODE = "hsf.run.mode";

}
