/*
 * Catches any Exception escaping a controller and logs the request URI and the stack trace. It
 * answers with HTTP 500 and a body holding an exception-type Result that carries the message and
 * URI.
 */
package com.gitee.weldarel.starter.config;

import com.gitee.weldarel.starter.entity.Result;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
public class ExceptionConfig {
    private static final Logger log = LoggerFactory.getLogger(ExceptionConfig.class);

    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(value = Exception.class)
    public @ResponseBody
    Result exceptionHandler(HttpServletRequest req, Exception e) {
        String uri = req.getRequestURI();
        log.error(uri);
        log.error(e.getMessage(), e);
        // The message is null when the exception was built without one, and the Result then
        // carries a null msg.
        return Result.exceptionMsg(e.getMessage(), uri);
    }

}
