/*
 * Registers the logging aspect only when a LogActionIFace bean exists and
 * spring.boxes.logging.action.enabled is "true". That bean is handed to the aspect as the sink for
 * finished records.
 */
package com.spring.boxes.logger.action;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
@EnableConfigurationProperties(LogActionProperties.class)
public class LogActionAutoConfiguration {

    @Autowired
    private ApplicationContext applicationContext;

    @Bean
    @ConditionalOnBean({LogActionIFace.class})
    @ConditionalOnProperty(prefix = "spring.boxes.logging.action", value = "enabled", havingValue = "true")
    public LogActionInterceptor logLogActionInterceptor() {
        // The sink is looked up by type from the context, so exactly one LogActionIFace bean must
        // be present or this lookup fails.
        LogActionIFace logActionIFace = applicationContext.getBean(LogActionIFace.class);
        return new LogActionInterceptor(logActionIFace);
    }
}
