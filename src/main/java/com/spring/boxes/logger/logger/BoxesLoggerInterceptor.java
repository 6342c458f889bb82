/*
 * Spring AOP aspect that logs calls to methods carrying the Logger annotation, with the
 * annotation's flags choosing what to print. Before and after-returning advice print the arguments
 * or the return value when input or output is set. When around is set, around advice times the
 * call and prints the arguments, the result and the elapsed time, and after-throwing advice prints
 * the exception. Message text comes from the inherited handler methods, and every route ends in
 * print, which maps the annotation's level to the matching SLF4J call. Nothing is logged when
 * isEnable finds every level of this class's logger switched off.
 */
package com.spring.boxes.logger.logger;

import com.spring.boxes.logger.Logger;
import com.spring.boxes.logger.support.MethodParser;

import java.lang.reflect.Method;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.event.Level;

/**
 * 对方法请求和相应数据进行日志打印
 *
 */
@Aspect
@Slf4j
public class BoxesLoggerInterceptor extends BoxesLoggerHandler{


    /**
     * Runs before the advised method; the annotation is read again from the reflected method for
     * its flags, and the arguments are printed only when input is true.
     */
    @Before("@annotation(com.spring.boxes.logger.Logger)")
    public void beforePrint(final JoinPoint joinPoint) {
        if(isEnable()) {
            MethodSignature signature = (MethodSignature) joinPoint.getSignature();
            // 判断是否需要打印入参
            Logger annotation = signature.getMethod().getAnnotation(Logger.class);
            if(null != annotation && annotation.input()) {
                beforePrint(signature, joinPoint.getArgs(), annotation.value(),annotation.level(),annotation.position());
            }
        }
    }

    /**
     * Runs only when the method returns normally, so a thrown exception skips the output print.
     */
    @AfterReturning(value = "@annotation(com.spring.boxes.logger.Logger)", returning = "result")
    public void afterPrint(final JoinPoint joinPoint, final Object result) {
        if(isEnable()) {
            MethodSignature signature = (MethodSignature) joinPoint.getSignature();
            // 判断是否需要打印出参
            Logger annotation = signature.getMethod().getAnnotation(Logger.class);
            if(null != annotation && annotation.output()) {
                afterPrint(signature, result, annotation.value(),annotation.level(),annotation.position());
            }
        }
    }

    /**
     * Runs when the advised method throws; the exception still reaches the caller after logging.
     * Passing the throwable as the last log argument makes SLF4J print its stack trace.
     */
    @AfterThrowing(value = "@annotation(com.spring.boxes.logger.Logger)", throwing = "throwable")
    public void throwingPrint(final JoinPoint joinPoint, final Throwable throwable) {
        if(isEnable()){
            MethodSignature signature = (MethodSignature) joinPoint.getSignature();
            final Method method = signature.getMethod();
            final String methodName = method.getName();
            try {
                Logger annotation = signature.getMethod().getAnnotation(Logger.class);
                if(null != annotation && annotation.around()) {
                    log.error(super.getThrowingInfo(annotation.value(),
                            MethodParser.getMethodLine(signature, -2)), throwable);
                }
            } catch (final Exception e) {
                // If building the message fails, only the class and method name are logged, and
                // the original exception still propagates unchanged.
                log.error("{}.{}方法错误", signature.getDeclaringTypeName(), methodName);
            }
        }
    }

    /**
     * If the method throws, proceed rethrows it and none of the lines below run, which leaves the
     * failure to throwingPrint.
     */
    @Around("@annotation(com.spring.boxes.logger.Logger)")
    public Object aroundPrint(final ProceedingJoinPoint joinPoint) throws Throwable {
        final MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        final Object[] args = joinPoint.getArgs();
        long start = System.currentTimeMillis();
        // Arguments are printed only after this call, so any changes the method makes to argument
        // objects show up in the printed input.
        Object result = joinPoint.proceed(args);
        long end = System.currentTimeMillis();
        if(isEnable()) {
            Logger annotation = signature.getMethod().getAnnotation(Logger.class);
            if(null != annotation && annotation.around()) {
                // 打印出参入参
                beforePrint(signature, args, annotation.value(), annotation.level(), annotation.position());
                afterPrint(signature, result, annotation.value(), annotation.level(), annotation.position());
                // 添加耗时间
                StringBuffer message = createInfoBuilder(annotation.value(), MethodParser.getMethodLine(signature.getDeclaringTypeName(),
                        signature.getMethod().getName(), signature.getParameterNames()));
                // Elapsed time is in milliseconds: a start of 1000 and an end of 1250 give
                // 耗时:[250ms], appended to the header from createInfoBuilder.
                print(annotation.level(), message.append("耗时:[").append(end - start).append("ms]").toString());
            }
        }
        return result;
    }

    /**
     * Builds the input message through the inherited getBeforeInfo and prints it. Any exception is
     * caught and replaced by a short error line without its cause, so a logging problem never
     * fails the advised call.
     */
    private void beforePrint(MethodSignature signature,Object[] args,String busName,Level level,boolean isPosition) {
        final Method method = signature.getMethod();
        final String methodName = method.getName();
        try {
            final String message = super.getBeforeInfo(busName, signature, args,isPosition);
            print(level,message);
        } catch (final Exception e) {
            log.error("{}.{}方法错误", signature.getDeclaringTypeName(), methodName);
        }
    }

    /**
     * Same pattern as the input path, but for the return value, which may be null for void
     * methods.
     */
    private void afterPrint(MethodSignature signature,Object result,String busName,Level level,boolean isPosition) {
        final Method method = signature.getMethod();
        final String methodName = method.getName();
        try {
            final String message = super.getAfterInfo(busName, signature, result,isPosition);
            print(level, message);
        } catch (final Exception e) {
            log.error("{}.{} 方法错误", signature.getDeclaringTypeName(), methodName);
        }
    }

    /**
     * Uses the SLF4J method with the same name as the annotation level; the logger still drops the
     * message if that level is disabled, for example DEBUG when configured at INFO.
     */
    private void print(Level level,String message) {
        switch (level) {
            case ERROR:
                log.error(message);
                break;
            case WARN:
                log.warn(message);
                break;
            case INFO:
                log.info(message);
                break;
            case DEBUG:
                log.debug(message);
                break;
            case TRACE:
                log.trace(message);
                break;
        }
    }

    private boolean isEnable(){
        // True when any level is enabled, so this only switches logging off entirely; the level
        // chosen for each call is not checked here.
        return log.isDebugEnabled() || log.isInfoEnabled() || log.isWarnEnabled() || log.isErrorEnabled() || log.isTraceEnabled();
    }

}
