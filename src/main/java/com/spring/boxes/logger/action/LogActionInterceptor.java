/*
 * Aspect for every method annotated with @Logger: after the method returns or throws, it builds a
 * LogAction from the annotation, the arguments, the request and the outcome. Both advices share
 * fillLogAction and differ only in the result, error and success fields. The record reaches the
 * sink only when the annotation sets storage to true; otherwise it is built and dropped.
 */
package com.spring.boxes.logger.action;

import cn.hutool.json.JSONUtil;

import com.google.common.collect.Maps;
import com.spring.boxes.dollar.WebUtils;
import com.spring.boxes.dollar.support.ClientValue;
import com.spring.boxes.dollar.support.scope.ScopeKey;
import com.spring.boxes.logger.Logger;
import com.spring.boxes.logger.SpringEL;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 日志操作记录，支持AOP拦截并记录日志
 */
@Aspect
@Slf4j
@NoArgsConstructor
@AllArgsConstructor
public class LogActionInterceptor extends JoinPointContext {

    /**
     * Sink for records, set through the all-args constructor by the auto-configuration.
     */
    private LogActionIFace logActionIFace;

    @Pointcut("@annotation(com.spring.boxes.logger.Logger)")
    public void logPoint() {
    }

    @AfterReturning(returning = "rvt", pointcut = "logPoint()")
    public void doAfter(JoinPoint joinPoint, Object rvt) {
        LogAction logAction = new LogAction();
        fillLogAction(joinPoint, logAction);
        // Result holds the JSON of the returned value and error is left empty, so both advices
        // produce records of the same shape.
        logAction.setResult(JSONUtil.toJsonStr(rvt));
        logAction.setError("");
        logAction.setSuccess(true);

        Logger logger = getAnnotation(joinPoint);
        if (null != logger && logger.storage()) {
            logActionIFace.logger(logAction);
        }
    }

    @AfterThrowing(throwing = "e", pointcut = "logPoint()")
    public void doAfterThrowing(JoinPoint joinPoint, Throwable e) {
        LogAction logAction = new LogAction();
        fillLogAction(joinPoint, logAction);
        logAction.setResult("");
        // The exception's toString, its class name and message, is kept as the error. The
        // exception itself still propagates to the caller, because this is after-throwing advice.
        logAction.setError(e.toString());
        logAction.setSuccess(false);

        Logger logger = getAnnotation(joinPoint);
        if (null != logger && logger.storage()) {
            logActionIFace.logger(logAction);
        }
    }

    private void fillLogAction(JoinPoint joinPoint, LogAction logAction) {
        Logger logger = getAnnotation(joinPoint);
        Map<String, Object> args = getArgMap(joinPoint);
        // The SpEL template is evaluated even when elFetch is blank; the blank check below then
        // skips parsing and leaves fetch as an empty map.
        String el = expressionExecute(joinPoint, logger.elFetch());
        log.debug("[Logger ElFetch]: {}", el);
        Map<String, String> cols = StringUtils.isBlank(logger.elFetch()) ? Maps.newHashMap() : SpringEL.elFetch(el);

        // Operation falls back to the bare method name when the annotation's value is blank.
        logAction.setOperation(StringUtils.isNotBlank(logger.value()) ? logger.value() : getMethod(joinPoint).getName());
        logAction.setAction(logger.action().name());
        logAction.setMethod(getMethodName(joinPoint));
        logAction.setParams(getArgsJson(args));
        logAction.setClientIp(WebUtils.getRequestIP());
        logAction.setBrowser(getBrowser());
        logAction.setCreateTime(new Date());
        logAction.setFetch(cols);
    }

    private String getArgsJson(Map<String, Object> args) {
        if (MapUtils.isEmpty(args))
            return StringUtils.EMPTY;
        try {
            return JSONUtil.toJsonStr(args);
        } catch (Exception e) {
            log.debug(e.getLocalizedMessage(), e);
            return StringUtils.EMPTY;
        }
    }

    private Logger getAnnotation(JoinPoint joinPoint) {
        return this.getMethod(joinPoint).getAnnotation(Logger.class);
    }

    /**
     * Returns "" outside an HTTP request, or when ScopeKey holds no client value.
     */
    private String getBrowser() {
        HttpServletRequest request = WebUtils.getRequest();
        if (null == request) return "";
        ClientValue clientValue = ScopeKey.getClientValue().orElse(null);
        return Objects.nonNull(clientValue) ? clientValue.getBrowserName() : "";
    }
}
