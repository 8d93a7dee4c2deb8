/*
 * Static helpers that reach the current HTTP request, response and session through Spring's
 * RequestContextHolder, plus a writer for JSON response bodies. The variants without arguments
 * only work on a thread bound to a request.
 */
package com.gitee.weldarel.starter.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * servlet util
 */
public class ServletUtils {

    public static HttpSession httpSession() {
        // getSession() creates a session when the request has none.
        return httpServletRequest().getSession();
    }

    public static HttpServletRequest httpServletRequest() {
        return servletRequestAttributes().getRequest();
    }

    public static HttpServletResponse httpServletResponse() {
        return servletRequestAttributes().getResponse();
    }

    private static ServletRequestAttributes servletRequestAttributes() {
        // Outside a request-bound thread the holder returns null, and the callers then throw
        // NullPointerException.
        return (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
    }

    public static void addJsonResult(HttpServletResponse response, String content) {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json; charset=utf-8");
        // try-with-resources closes the writer, which ends the response body; nothing more can be
        // written after this call.
        try (PrintWriter out = response.getWriter()) {
            out.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addJsonResult(String content) {
        addJsonResult(httpServletResponse(), content);
    }

}
