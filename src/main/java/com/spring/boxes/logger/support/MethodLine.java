package com.spring.boxes.logger.support;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 方法信息
 *
 */
@Data
@NoArgsConstructor
public class MethodLine implements Serializable {

    @Getter
    private String classAllName;

    @Getter
    private String classSimpleName;

    @Getter
    private String methodName;

    @Getter
    private List<String> paramNames;

    @Getter
    private Integer lineNumber;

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
