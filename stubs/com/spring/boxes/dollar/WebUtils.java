/*
 * Stand-in for the web utilities of another module, which is not published: the current HTTP
 * request and its client address, the members this library calls.
 */
package com.spring.boxes.dollar;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class WebUtils {

    /**
     * The request bound to this thread, or null outside one.
     */
    public static HttpServletRequest getRequest() {
        return RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes attributes ? attributes.getRequest() : null;
    }

    /**
     * The first address of X-Forwarded-For when present, else the remote address; empty outside a
     * request.
     */
    public static String getRequestIP() {
        HttpServletRequest request = getRequest();
        if (null == request) return "";
        String forwarded = request.getHeader("X-Forwarded-For");
        return StringUtils.isNotBlank(forwarded) ? StringUtils.trim(forwarded.split(",")[0]) : request.getRemoteAddr();
    }
}
