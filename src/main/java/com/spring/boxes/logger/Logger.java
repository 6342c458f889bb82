package com.spring.boxes.logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.slf4j.event.Level;

/**
 * @Logger 打印日志，日志级别
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Logger {

    /**
     * @return 功能描述
     */
    String value() default "";

    /**
     * @return 日志级别
     */
    Level level() default Level.DEBUG;

    /**
     * @return 入参打印
     */
    boolean input() default false;

    /**
     * @return 出参打印
     */
    boolean output() default false;

    /**
     * @return 方法打印
     */
    boolean around() default true;

    /**
     * @return 坐标位置
     */
    boolean position() default true;

    /**
     * @return 日志存储
     */
    boolean storage() default false;

    /**
     * @return SPEL表达式
     */
    String elFetch() default "";

    /**
     * @return 操作动作
     */
    Action action() default Action.INSERT;
}
