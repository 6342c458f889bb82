/*
 * Serializable holder describing a method by its class names, method name, parameter names and a
 * line number; Lombok generates the accessors, equals, hashCode and toString.
 */
package com.spring.boxes.logger.support;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 方法信息
 *
 */
@Data
@NoArgsConstructor
public class MethodLine implements Serializable {

    private String classAllName;

    private String classSimpleName;

    private String methodName;

    private List<String> paramNames;

    private Integer lineNumber;

    /**
     * Package-private, so code outside the support package must use the no-arg constructor and
     * setters.
     */
    MethodLine(final String classAllName,
               final String classSimpleName,
               final String methodName,
               final List<String> paramNames,
               final Integer lineNumber) {
        this.classAllName = classAllName;
        this.classSimpleName = classSimpleName;
        this.methodName = methodName;
        this.paramNames = paramNames;
        this.lineNumber = lineNumber;
    }

}
