package com.spring.boxes.logger.action;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 日志操作记录
 */
@ConfigurationProperties(prefix = "spring.boxes.logging.action")
public class LogActionProperties {

    /**
     * 日志操作启动
     */
    public boolean enabled;
}
