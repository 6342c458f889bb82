/*
 * Turns a class name, a method name and parameter names into a MethodLine. It can add the method's
 * first source line, which Javassist reads from the class file. Lookups go through a static cache
 * shared by all threads, so each class file is read at most once per method name and parameter
 * count.
 */
package com.spring.boxes.logger.support;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javassist.ClassPool;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.Descriptor;

import org.apache.commons.lang3.ClassUtils;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 方法信息解析
 */
public final class MethodParser {

    /**
     * 方法坐标缓存：类名#方法名/参数个数 -> 行号
     */
    private static final Map<String, Integer> LINE_NUMBERS = new ConcurrentHashMap<>();

    /**
     * The line comes from the compiled class's line-number table: the first line of the method
     * with this name and parameter count, or -1 when the class file cannot be read. Each method is
     * looked up once.
     */
    public static MethodLine getMethodLine(String className, String methodName, String[] paramNames) {
        // The key holds only the parameter count, so overloads with the same count share the line
        // of whichever is found first. A -1 result is cached too, so an unreadable class is never
        // retried.
        int lineNumber = LINE_NUMBERS.computeIfAbsent(className + "#" + methodName + "/" + paramNames.length,
                key -> getLineNumber(className, methodName, paramNames.length));
        return getMethodLine(className, methodName, paramNames, lineNumber);
    }

    /**
     * Takes the line number as given, nothing is looked up.
     */
    public static MethodLine getMethodLine(MethodSignature signature, int lineNumber) {
        return getMethodLine(signature.getDeclaringTypeName(), signature.getName(), signature.getParameterNames(), lineNumber);
    }

    private static MethodLine getMethodLine(String className, String methodName, String[] paramNames, int lineNumber) {
        return new MethodLine(className, ClassUtils.getShortClassName(className), methodName, Arrays.asList(paramNames), lineNumber);
    }

    private static int getLineNumber(String className, String methodName, int paramCount) {
        try {
            for (CtMethod method : ClassPool.getDefault().get(className).getDeclaredMethods(methodName)) {
                // Only the count is compared, since the parameter types are not passed in.
                if (Descriptor.numOfParameters(method.getSignature()) == paramCount)
                    return method.getMethodInfo().getLineNumber(0);
            }
        } catch (NotFoundException e) {
            // 类文件不可读，不打印坐标
        }
        return -1;
    }
}
