/*
 * Marker annotation for a configuration class that imports BoxesLoggerAutoConfiguration into the
 * Spring context; because it is @Inherited, subclasses of an annotated class import it too.
 */
package com.spring.boxes.logger;

import com.spring.boxes.logger.logger.BoxesLoggerAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import({BoxesLoggerAutoConfiguration.class})
public @interface EnableLogger {
}
