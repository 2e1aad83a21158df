/*
 * Builds strings of the form "prn:pdms:owner:type/timestamp/random/name". The static generate
 * overloads supply the current time and a random six-digit number when those are not given. The
 * builder collects the fields, and toPrn fills in any missing date or random before calling the
 * full generate. The timestamp is yyyyMMddHHmmss in UTC, formatted by a per-thread
 * SimpleDateFormat.
 */
package com.dravetor.pdms.telamon.util;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import lombok.Builder;

@Builder
@Deprecated
public class PrnBuilder {
    private static final String DATE_PATTERN = "yyyyMMddHHmmss";
    private static final String PRN_PREFIX = "prn:pdms";
    /**
     * SimpleDateFormat is not thread-safe, so each thread formats with its own.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = ThreadLocal.withInitial(PrnBuilder::getFormatter);

    private String owner;
    private ElementType type;
    private String random;
    private String name;
    private Date date;

    private static SimpleDateFormat getFormatter() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String generate(ElementType elementType, String owner, String name) {
        return generate(elementType, new Date(), owner, name);
    }

    public static String generate(ElementType elementType, Date date, String owner, String name) {
        return generate(elementType, date, random6(), owner, name);
    }

    /**
     * Returns null when the type, date, owner or name is missing. random is not checked, so a null
     * random appears as "null".
     */
    public static String generate(ElementType elementType, Date date, String random, String owner, String name) {
        if (elementType == null || Strings.isNullOrEmpty(owner) || date == null || Strings.isNullOrEmpty(name)) {
            return null;
        }
        return String.format("%s:%s:%s",
                PRN_PREFIX, owner,
                path(elementType, date, random, name)
        );
    }

    public static String path(ElementType elementType, Date date, String random, String name) {
        // elementType and date must be non-null here because, unlike generate, path has no null
        // check. The type segment is whatever elementType.toString() returns.
        return String.format("%s/%s/%s/%s",
                elementType.toString(), DATE_FORMAT.get().format(date), random, name);
    }

    public static String path(ElementType elementType, Date date, String name) {
        return path(elementType, date, random6(), name);
    }


    public static String path(ElementType elementType, String name) {
        return path(elementType, new Date(), name);
    }

    /**
     * Gives 100000 plus 0..899999, so the result is always six digits from 100000 to 999999.
     */
    private static String random6() {
        Random rnd = new Random();
        return String.valueOf(100000 + rnd.nextInt(900000));
    }

    /**
     * Stores the generated date and random in this instance, so repeated calls return the same
     * string. A missing type, owner or name still makes the result null.
     */
    public String toPrn() {
        if (date == null) {
            date = new Date();
        }
        if (random == null) {
            random = random6();
        }
        return generate(type, date, random, owner, name);
    }
}
