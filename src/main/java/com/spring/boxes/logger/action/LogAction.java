/*
 * Holds one stored record of an annotated call: what it was, where it came from, what went in and
 * out, and whether it succeeded. Lombok generates the accessors and the no-argument constructor.
 */
package com.spring.boxes.logger.action;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 日志操作记录
 */
@Data
@NoArgsConstructor
public class LogAction implements Serializable {

    /**
     * 功能描述
     */
    private String operation;

    /**
     * 操作动作
     */
    private String action;

    /**
     * 类名.方法名
     */
    private String method;

    /**
     * 入参
     */
    private String params;

    private String clientIp;

    private String browser;

    /**
     * 出参
     */
    private String result;

    private String error;

    private Date createTime;

    /**
     * SPEL表达式取值
     */
    private Map<String, String> fetch;

    private boolean success;
}
