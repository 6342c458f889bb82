/*
 * Registers the logging aspect as a Spring bean, only when the SLF4J Logger class is on the
 * classpath.
 */
package com.spring.boxes.logger.logger;

import org.slf4j.Logger;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 日志自动配置
 *
 */
@Configuration
@ConditionalOnClass(Logger.class)
public class BoxesLoggerAutoConfiguration {
    @Bean
    public BoxesLoggerInterceptor loggerInterceptor() {
        return new BoxesLoggerInterceptor();
    }

}
