/*
 * Uniform response wrapper for controllers: an outcome type, the request URI, an optional message
 * and optional data. Instances come only from the static factories, which all go through apply and
 * read the current request's URI, so they must be called while a request is handled. failureMsg
 * also sets the response status to 500.
 */
package com.gitee.weldarel.starter.entity;

import com.gitee.weldarel.starter.servlet.ServletUtils;

import org.springframework.http.HttpStatus;

/**
 * controller 统一返回结果包装类
 *
 */
public class Result {
    private ResultType result;
    private String uri;
    private String msg;
    private Object data;

    private Result() {
    }

    public static Result successData(Object data) {
        return apply(ResultType.success, null, data);
    }

    public static Result successMsg(String msg) {
        return apply(ResultType.success, msg, null);
    }

    public static Result failureMsg(String msg) {
        ServletUtils.httpServletResponse().setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        return apply(ResultType.failure, msg, null);
    }

    /**
     * apply has already filled the URI from the current request; the supplied uri then replaces
     * it.
     */
    public static Result exceptionMsg(String msg, String uri) {
        Result r = apply(ResultType.exception, msg, null);
        r.setUri(uri);
        return r;
    }

    public static String uri() {
        return ServletUtils.httpServletRequest().getRequestURI();
    }

    public static Result apply(ResultType result, String msg, Object data) {
        Result r = new Result();
        r.setUri(uri());
        r.setResult(result);
        r.setMsg(msg);
        r.setData(data);
        return r;
    }

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * The three outcomes map to the factories: successData and successMsg give success, failureMsg
     * gives failure, and exceptionMsg gives exception.
     */
    public enum ResultType {
        success, failure, exception;
    }
}
