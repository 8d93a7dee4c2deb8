/*
 * Registered as a MyBatis plugin on Executor's update and both query methods, intercept logs the
 * statement id followed by the SQL rebuilt by sql(), then proceeds unchanged. sql() resolves each
 * parameter mapping's value from the additional parameters, the parameter object itself, or a
 * property of it, and splices it into the next ? placeholder; format() quotes strings and dates.
 */
package com.gitee.weldarel.starter.intercepter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mybatis 拦截器: logs each statement that MyBatis runs, its SQL with the bound parameter values,
 * and passes the call on.
 */
@Intercepts({
        // Each signature must match an Executor method exactly; the six-argument query carries its
        // own BoundSql.
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}),
        @Signature(type = Executor.class, method = "query",
                args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query",
                args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class,
                        BoundSql.class})})
public class SqlLogInterceptor implements Interceptor {
    private static final Logger log = LoggerFactory.getLogger(SqlLogInterceptor.class);

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        MappedStatement mappedStatement = (MappedStatement) args[0];
        Object parameter = args[1];
        // Only the six-argument query passes a BoundSql; for update and the four-argument query it
        // is built from the parameter.
        BoundSql boundSql = args.length == 6 ? (BoundSql) args[5] : mappedStatement.getBoundSql(parameter);
        // Logged before proceed, so a statement is logged even if it then fails.
        log.info(mappedStatement.getId() + "    " + sql(mappedStatement.getConfiguration(), boundSql));
        return invocation.proceed();
    }

    /**
     * The statement's SQL on one line, each ? replaced by its parameter's value.
     */
    private String sql(Configuration configuration, BoundSql boundSql) {
        // Collapses runs of whitespace, newlines included, to one space: "select *\n  from t"
        // becomes "select * from t".
        String sql = boundSql.getSql().replaceAll("\\s+", " ");
        StringBuilder filled = new StringBuilder();
        // Index in sql just past the last ? already filled.
        int from = 0;
        Object parameterObject = boundSql.getParameterObject();
        List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
        for (ParameterMapping parameterMapping : parameterMappings) {
            String property = parameterMapping.getProperty();
            Object value;
            // Additional parameters, such as those from dynamic SQL, take precedence over the
            // parameter object.
            if (boundSql.hasAdditionalParameter(property)) {
                value = boundSql.getAdditionalParameter(property);
            } else if (parameterObject == null
                    || configuration.getTypeHandlerRegistry().hasTypeHandler(parameterObject.getClass())) {
                value = parameterObject;
            } else {
                // Otherwise the value is read as a property of the parameter object, such as name
                // from a bean or a map; no getter gives null.
                MetaObject metaObject = configuration.newMetaObject(parameterObject);
                value = metaObject.hasGetter(property) ? metaObject.getValue(property) : null;
            }
            int placeholder = sql.indexOf('?', from);
            // If the mappings outnumber the ? marks, filling stops and the rest are ignored.
            if (placeholder < 0) {
                break;
            }
            // Example: "id = ? and name = ?" with 5 and "bob" gives "id = 5 and name = 'bob'".
            filled.append(sql, from, placeholder).append(format(value));
            from = placeholder + 1;
        }
        // The text after the last filled ? is appended as is.
        return filled.append(sql.substring(from)).toString();
    }

    private String format(Object value) {
        // Strings are wrapped in single quotes.
        if (value instanceof String) {
            return "'" + value + "'";
        }
        if (value instanceof Date) {
            // Dates print as yyyy-MM-dd HH:mm:ss in the default time zone, in quotes.
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) + "'";
        }
        // Everything else, null included, goes through String.valueOf, so null prints as null.
        return String.valueOf(value);
    }

    @Override
    public Object plugin(Object target) {
        // Plugin.wrap proxies only targets whose type matches the @Signature entries, here
        // Executors.
        return Plugin.wrap(target, this);
    }

    @Override
    public void setProperties(Properties properties) {
    }
}
