/*
 * Logs each call to a controller method whose class carries the Swagger Api annotation. Before the
 * call it writes the request URI, whether a token header is present and every request parameter;
 * after the call it writes the return value as JSON. The request comes from ServletUtils, so
 * advised methods must run within an HTTP request.
 */
package com.gitee.weldarel.starter.aop;

import com.alibaba.fastjson.JSON;
import com.gitee.weldarel.starter.servlet.ServletUtils;

import io.swagger.annotations.Api;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * log API
 *
 */
@Aspect
@Component
public class LogApiAspect {
    private static final Logger log = LoggerFactory.getLogger(LogApiAspect.class);

    @Around("@within(api)")
    public Object doAround(ProceedingJoinPoint pjp, Api api) throws Throwable {
        beforeLog(pjp);
        Object result = pjp.proceed();
        // Reached only when proceed returns normally; a thrown exception skips the response log
        // and propagates unchanged.
        afterLog(result);
        return result;
    }

    private void beforeLog(ProceedingJoinPoint pjp) {
        HttpServletRequest request = ServletUtils.httpServletRequest();
        log.info("RequestURI    " + request.getRequestURI());
        // the token value itself is never written to the log
        log.info("token " + (request.getHeader("token") == null ? null : "*"));
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String name = parameterNames.nextElement();
            String value = request.getParameter(name);
            // Only a parameter named exactly "password" is masked; other names, including case
            // variants, are logged as sent.
            if (StringUtils.isNotBlank(name) && StringUtils.equals(name, "password")) {
                value = "*";
            }
            log.info(name + "=" + value);
        }
    }

    private void afterLog(Object result) {
        log.info("response  " + JSON.toJSONString(result));
    }

}
