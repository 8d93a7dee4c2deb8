/*
 * String keys shared by the context classes: project-name entries, the entry names read from the
 * identity properties file, and the JVM property names that TenantInformation checks first.
 */
package com.alibaba.boot.context.constant;

public class Constant {
    public final static String PROJECT_NAME = "project.name";
    public final static String DEFAULT_PROJECT_NAME = "default-project-name";
    public final static String DEFAULT_TENANT = "";
    // 表示环境变量ID
    public final static String TENANT_ID="tenantId";
    public final static String ACCESS_KEY="accessKey";
    //密钥
    public final static String SECRET_KEY="secretKey";
    //定义配置项
    public final static String TENANT_ID_CONF_KEY = "tenant.id";
    public final static String SPAS_LOCATION_CONF_KEY = "spas.identity";


}
