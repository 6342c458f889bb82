/*
 * Reads the intercepted method's signature, target class and named arguments from an AspectJ join
 * point, and evaluates a SpEL template against those arguments. The logging aspect extends this
 * class and uses these helpers to fill a log record.
 */
package com.spring.boxes.logger.action;

import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * 日志操作记录，获取AOP上下文
 */
public class JoinPointContext {

    /**
     * One shared parser; each call to expressionExecute builds its own evaluation context.
     */
    private static final ExpressionParser parser = new SpelExpressionParser();

    public MethodSignature getMethodSignature(JoinPoint joinPoint) {
        return (MethodSignature) joinPoint.getSignature();
    }

    /**
     * A null key gives "". Otherwise the key is a template whose #{...} parts are evaluated with
     * each parameter bound as a variable by name; for example, "id=#{#id}&n=#{#n}" with id 7 and n
     * "a" renders "id=7&n=a", the form that SpringEL.elFetch splits.
     */
    public String expressionExecute(JoinPoint joinPoint, String key) {
        return Optional.ofNullable(key)
                .map(x -> {
                    //设置到SPEL上下文中
                    EvaluationContext context = new StandardEvaluationContext();

                    String[] argNames = getMethodSignature(joinPoint).getParameterNames();
                    Object[] argValues = joinPoint.getArgs();
                    // Relies on parameter names and argument values lining up index by index.
                    for (int i = 0; i < argNames.length; i++) {
                        context.setVariable(argNames[i], argValues[i]);
                    }
                    //获取表达式
                    Expression expression = parser.parseExpression(key, new TemplateParserContext());
                    //SPEL表达式解析
                    return expression.getValue(context, String.class);
                }).orElse("");
    }

    public Method getMethod(JoinPoint joinPoint) {
        MethodSignature methodSignature = getMethodSignature(joinPoint);
        return methodSignature.getMethod();
    }

    public String getMethodName(JoinPoint joinPoint) {
        Method method = getMethod(joinPoint);
        // The name is qualified by the runtime class of the target object, for example
        // com.x.UserService.save.
        return getClassName(joinPoint) + "." + method.getName();
    }

    public String getClassName(JoinPoint joinPoint) {
        return joinPoint.getTarget().getClass().getName();
    }

    /**
     * 获取参数值列表
     */
    public Map<String, Object> getArgMap(JoinPoint joinPoint) {
        MethodSignature methodSignature = getMethodSignature(joinPoint);
        String[] argNames = methodSignature.getParameterNames();
        Object[] argValues = joinPoint.getArgs();
        int len = argNames.length;
        Map<String, Object> argMap = Maps.newHashMapWithExpectedSize(len);
        for (int i = 0; i < len; i++) {
            argMap.put(argNames[i], argValues[i]);
        }
        return argMap;
    }

    /**
     * Standalone demo of a plain, non-template expression; it prints "uuid=123234235".
     */
    public static void main(String[] args) {
        EvaluationContext context = new StandardEvaluationContext();
        context.setVariable("uuid", 123234235);
        Expression expression = parser.parseExpression("'uuid=' + #uuid");
        System.out.println(expression.getValue(context, String.class));
    }

}
