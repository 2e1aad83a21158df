/*
 * Null-tolerant string helpers for an emptiness check, single prefix or suffix removal, and
 * detection of a space or tab.
 */
package com.dravetor.pdms.telamon.util;

public class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String stripPrefix(String str, String prefix) {
        if (isNullOrEmpty(str) || isNullOrEmpty(prefix)) {
            return str;
        }
        if (str.startsWith(prefix)) {
            return str.substring(prefix.length());
        }
        return str;
    }

    public static String stripSuffix(String str, String suffix) {
        if (isNullOrEmpty(str) || isNullOrEmpty(suffix)) {
            return str;
        }
        if (str.endsWith(suffix)) {
            return str.substring(0, str.length() - suffix.length());
        }
        return str;
    }

    /**
     * (?s) lets . match line breaks, so a space or tab anywhere counts. A newline alone does not.
     */
    public static boolean isNullOrContainsBlank(String str) {
        return isNullOrEmpty(str) || str.matches("(?s).*([ \\t]).*");
    }
}
