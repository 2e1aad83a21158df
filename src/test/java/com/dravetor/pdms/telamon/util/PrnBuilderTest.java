/*
 * Checks the time-stamped paths that PRN.path and PrnBuilder build. The date is written in UTC as
 * yyyyMMddHHmmss, with milliseconds dropped, and the output must stay correct when many threads
 * call at once. It also checks that PRN equality does not rest on hash codes alone.
 */
package com.dravetor.pdms.telamon.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;

class PrnBuilderTest {
    @Test
    void stampsTheUtcDateAndTimeToTheSecond() {
        Date date = Date.from(Instant.parse("2024-12-30T10:15:30.045Z"));
        // The .045 seconds of 10:15:30.045Z do not appear, giving 20241230101530 ahead of the id
        // and name.
        assertEquals("20241230101530/123456/n", PRN.path(date, "123456", "n"));
        assertEquals("prn:pdms:o:" + ElementType.Table + "/20241230101530/123456/n",
                PrnBuilder.generate(ElementType.Table, date, "123456", "o", "n"));
    }

    @Test
    void stampsEachDateWhenCalledFromManyThreads() {
        DateTimeFormatter utc = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);
        // Formats 20000 dates on parallel threads and compares each with java.time's formatter, so
        // any stamp mixed between threads fails the test.
        assertTrue(IntStream.range(0, 20000).parallel().allMatch(i -> {
            // The long literal keeps the product in long arithmetic, reaching about 7.4e13 ms at i
            // = 19999, a date past the year 4000.
            Date date = new Date(i * 3_700_000_123L);
            String stamp = utc.format(date.toInstant());
            return PRN.path(date, "1", "n").equals(stamp + "/1/n")
                    && PrnBuilder.path(ElementType.Table, date, "1", "n").equals("Table/" + stamp + "/1/n");
        }));
    }

    @Test
    void prnsWithTheSameHashAreNotEqual() {
        // "Aa" and "BB" share the String hash code 2112, so this fails if equality compares hashes
        // only.
        assertNotEquals(PRN.builder().owner("Aa").build(), PRN.builder().owner("BB").build());
    }
}
