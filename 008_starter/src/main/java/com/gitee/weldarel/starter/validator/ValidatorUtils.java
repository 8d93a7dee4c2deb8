/*
 * Runs Bean Validation on any object by hand and joins the violation messages with a caller-given
 * delimiter, returning null when nothing fails.
 */
package com.gitee.weldarel.starter.validator;

import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;

import org.apache.commons.collections.CollectionUtils;

/**
 * 手动 validator
 */
public class ValidatorUtils {

    /**
     * 手动 通用校验
     *
     * @param delimiter message分隔符
     */
    public static String valid(Object obj, String delimiter) {

        //java-ee validator
        Set<ConstraintViolation<Object>> validResult = Validation.buildDefaultValidatorFactory()
                .getValidator()
                .validate(obj);
        // A new validator factory is built on each call. Two violations "a" and "b" with ", " give
        // "a, b", in the set's iteration order.
        if (CollectionUtils.isNotEmpty(validResult)) {

            return validResult.stream()
                    .map(x -> x.getMessage())
                    .collect(Collectors.joining(delimiter));
        }
        // null, not an empty string, means the object passed validation.
        return null;
    }
}
