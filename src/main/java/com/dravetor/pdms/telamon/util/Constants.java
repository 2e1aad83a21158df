/*
 * Shared constants: a URL list delimiter, storage path prefixes, a data source type key and HTTP
 * status codes.
 */
package com.dravetor.pdms.telamon.util;

public class Constants {
    /**
     * URLUtil splits multi-URL strings on this and joins them back with it.
     */
    public static final String URL_DELIMITER = ",";
    public static final String HDFS_PREFIX = "hdfs://";
    @Deprecated
    public static final String LIB_HDFS_PREFIX = "hdfs://default/";
    @Deprecated
    public static final String REPLACE_LIB_HDFS_PREFIX = "hdfs:///";
    public static final String DATA_SOURCE_TYPE_KEY = "dataSourceType";

    // http request error codes
    public static final Integer BAD_REQUEST_STATUS = 400;
    /**
     * These are boxed Integers above the cached -128..127 range, so compare them with equals or
     * after unboxing, not with == against another Integer.
     */
    public static final Integer AUTH_ERROR_STATUS = 401;
    public static final Integer FORBIDDEN_STATUS = 403;
    public static final Integer NOT_FOUND_STATUS = 404;
    public static final Integer METHOD_NOT_ALLOWED = 405;
    public static final Integer NOT_ACCEPTABLE = 406;
    public static final Integer CONFLICT = 409;
    public static final Integer UNSUPPORTED_MEDIA = 415;
    public static final Integer INTERNAL_SERVER_ERROR = 500;
    public static final Integer SERVICE_UNAVAILABLE = 503;
}
