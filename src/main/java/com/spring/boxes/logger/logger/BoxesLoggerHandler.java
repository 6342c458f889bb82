/*
 * Builds the text of the log lines written around an annotated call: one for the arguments, one
 * for the result and one for a failure. Each line starts with the same prefix from
 * createInfoBuilder, which names the business label, the full method and its parameter names. When
 * a line number was found, a source position follows. Subclasses call these methods and write the
 * strings themselves.
 */
package com.spring.boxes.logger.logger;

import cn.hutool.json.JSONUtil;

import com.spring.boxes.logger.support.MethodLine;
import com.spring.boxes.logger.support.MethodParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.aspectj.lang.reflect.MethodSignature;

/**
 * 日志信息拼装
 */
public abstract class BoxesLoggerHandler {

    protected String getBeforeInfo(String busName, MethodSignature signature, Object[] args, boolean isPosition) {
        String[] paramNames = signature.getParameterNames();
        // A LinkedHashMap keeps the declared order, so order(7, "a") gives {"id":7,"name":"a"}.
        Map<String, Object> argMap = new LinkedHashMap<>();
        for (int i = 0; i < paramNames.length; i++) {
            argMap.put(paramNames[i], args[i]);
        }
        return createInfoBuilder(busName, getMethodLine(signature, isPosition)).append("入参:[").append(JSONUtil.toJsonStr(argMap)).append("]").toString();
    }

    protected String getAfterInfo(String busName, MethodSignature signature, Object result, boolean isPosition) {
        return createInfoBuilder(busName, getMethodLine(signature, isPosition)).append("出参:[").append(JSONUtil.toJsonStr(result)).append("]").toString();
    }

    protected String getThrowingInfo(String busName, MethodLine methodLine) {
        return createInfoBuilder(busName, methodLine).append("执行异常").toString();
    }

    /**
     * 业务:[busName] 方法:[class.method(params)] then, for a known line, the position
     * (Simple.java:LINE).
     */
    protected StringBuffer createInfoBuilder(String busName, MethodLine methodLine) {
        StringBuffer buffer = new StringBuffer("业务:[").append(busName).append("] 方法:[")
                .append(methodLine.getClassAllName()).append(".").append(methodLine.getMethodName())
                .append("(").append(String.join(", ", methodLine.getParamNames())).append(")] ");
        // A line of 0 or -1 means that none was found or none was asked for, and the position is
        // then left out.
        if (methodLine.getLineNumber() > 0)
            buffer.append("(").append(methodLine.getClassSimpleName()).append(".java:").append(methodLine.getLineNumber()).append(") ");
        return buffer;
    }

    private MethodLine getMethodLine(MethodSignature signature, boolean isPosition) {
        // With position on, the line is looked up and cached. Otherwise -1 is passed, so no class
        // file is read.
        return isPosition ? MethodParser.getMethodLine(signature.getDeclaringTypeName(), signature.getName(), signature.getParameterNames())
                : MethodParser.getMethodLine(signature, -1);
    }
}
