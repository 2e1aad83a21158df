/*
 * Checks that QueryBuilder turns chained field conditions and a page request into one URL query
 * string, written in the order the conditions were added.
 */
package com.dravetor.pdms.telamon.client;

import static com.dravetor.pdms.telamon.client.QueryBuilder.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import org.junit.jupiter.api.Test;

class QueryBuilderTest {
    @Test
    void buildsQueryString() {
        // The date is built in the system zone, so it formats back to 2024-01-02T03:04:05 in
        // whatever zone the test runs.
        Date date = Date.from(LocalDateTime.of(2024, 1, 2, 3, 4, 5).atZone(ZoneId.systemDefault()).toInstant());
        String q = new QueryBuilder()
                .and(field("name").eq("a b"))
                .and(field("type", "x y", "a,b", null))
                .and(boolField("hidden").and(true))
                .and(listField("tags").anyEq("t1", "t2"))
                .and(timeStampField("created").gt(new Timestamp(1700000000000L)))
                .and(timeStampField("created").eq(new Timestamp(5L)))
                .and(dateField("updated").lt(date))
                .page(PageRequest.of(1, 20, Order.of("name", Direction.Desc), Order.of("", "asc")))
                .toQueryString();
        // Spaces become +, a comma inside a value becomes %2C while list commas stay, and null is
        // written as null. gt, eq and lt give the suffixes Start, EQ and End, with epoch millis
        // for timestamps and ISO local time for dates, and the order with an empty field is
        // dropped from sort.
        assertEquals("name=a+b&type=x+y,a%2Cb,null&hidden=true&tags=t1,t2&createdStart=1700000000000&createdEQ=5"
                + "&updatedEnd=2024-01-02T03%3A04%3A05&page=1&size=20&sort=name,desc", q);
        // limitOf writes offset and limit instead of page and size, and an order with a null
        // direction writes only its field name.
        assertEquals("offset=5&limit=10&sort=id", new QueryBuilder().page(PageRequest.limitOf(5, 10, Order.of("id", null))).toQueryString());
    }
}
