package org.jalrenor.mc.common.util;

import lombok.experimental.UtilityClass;

/**
 * Null-safe string checks.
 */
@UtilityClass
public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
