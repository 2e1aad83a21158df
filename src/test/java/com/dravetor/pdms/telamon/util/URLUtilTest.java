/*
 * Checks URLUtil's handling of comma-separated URI lists.
 */
package com.dravetor.pdms.telamon.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class URLUtilTest {
    @Test
    void filtersPrefixUris() {
        assertEquals("hdfs://a/b/c,hdfs://x", URLUtil.filterPrefixUri("hdfs://a/b,hdfs://a/b/c,hdfs://x,hdfs://x"));
    }

    @Test
    void encodesFtpUserInfo() {
        // Only ftp user info is form-encoded, with the space as + and @ and : in the password
        // escaped. User and password split at the first colon, and the host follows the last @.
        assertEquals("ftp://u+1:p%40s%3Aw@h:21/a,hdfs://u:p@h/b",
                URLUtil.encodeFtpUserInfo("ftp://u 1:p@s:w@h:21/a,hdfs://u:p@h/b"));
        assertEquals("ftp://anonymous%40x@h/a", URLUtil.encodeFtpUserInfo("ftp://anonymous@x@h/a"));
    }
}
