/*
 * Starts a Spring Boot application with the logger switched on and declares the default LogAction
 * sink, which receives the records that the example controller stores.
 */
package com.spring.boxes.example;

import com.spring.boxes.logger.EnableLogger;
import com.spring.boxes.logger.action.LogAction;
import com.spring.boxes.logger.action.LogActionIFace;
import com.spring.boxes.logger.action.LogActionIFaceDefault;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@EnableLogger
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public LogActionIFace<LogAction> logActionIFace() {
        return new LogActionIFaceDefault();
    }
}
