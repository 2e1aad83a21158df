package com.dravetor.pdms.telamon.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import java.time.Instant;
import java.util.Date;
import org.junit.jupiter.api.Test;

class PrnBuilderTest {
    @Test
    void stampsTheUtcDateAndTimeToTheSecond() {
        Date date = Date.from(Instant.parse("2024-12-30T10:15:30.045Z"));
        assertEquals("20241230101530/123456/n", PRN.path(date, "123456", "n"));
        assertEquals("prn:pdms:o:" + ElementType.Table + "/20241230101530/123456/n",
                PrnBuilder.generate(ElementType.Table, date, "123456", "o", "n"));
    }
}
