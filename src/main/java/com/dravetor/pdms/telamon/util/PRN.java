/*
 * Represents a resource string of the form "prn:pdms:owner:type/path". toString renders it,
 * PRN_PATTERN splits it back into owner, type and path, and equals and hashCode both compare the
 * rendered string. The static path helpers build paths of the form "UTC timestamp/six-digit
 * random/name".
 */
package com.dravetor.pdms.telamon.util;

import com.dravetor.pdms.telamon.enumeration.ElementType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

import lombok.Builder;

@Builder
@Deprecated
public class PRN {
    /**
     * The lazy groups make owner stop at the first colon and type at the first slash. For example,
     * "prn:pdms:u1:T/a/b" gives owner u1, type T and path a/b.
     */
    public static final Pattern PRN_PATTERN = Pattern.compile("^prn:pdms:(?<owner>.+?):(?<type>.+?)/(?<path>.+?)$");

    private static final String PRN_PREFIX = "prn:pdms";
    /**
     * SimpleDateFormat is not thread-safe, so each thread formats with its own.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = ThreadLocal.withInitial(PRN::getFormatter);

    private String owner;
    private ElementType type;
    private String path;

    /**
     * The date is formatted as yyyyMMddHHmmss in UTC by this thread's own formatter.
     */
    public static String path(Date date, String random, String name) {
        return String.format("%s/%s/%s", DATE_FORMAT.get().format(date), random, name);
    }

    public static String path(String name) {
        return PRN.path(new Date(), random6(), name);
    }

    private static SimpleDateFormat getFormatter() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * The result is 100000 plus 0..899999, so it always has six digits. A new Random is created on
     * each call.
     */
    private static String random6() {
        Random rnd = new Random();
        return String.valueOf(100000 + rnd.nextInt(900000));
    }

    @Override
    public String toString() {
        return String.format("%s:%s:%s/%s",
                PRN_PREFIX, owner, type, path
        );
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test already rejects null. Two PRNs with the same owner, type and path
        // are equal.
        return obj != null
                && obj instanceof PRN
                && obj.toString().equals(toString());
    }
}
