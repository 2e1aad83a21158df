/*
 * Builds a URL query string from typed filter conditions and an optional paging request. Static
 * factories create field objects, and the field objects' methods return Condition objects. Each
 * and() call turns one Condition into at most one encoded "name=value" fragment, chosen by the
 * field's simple class name and the operator, and appends it to queryStrings. toQueryString()
 * joins the fragments with "&" and appends the PageRequest string last. Fragments accumulate for
 * the life of the instance, so one builder carries every condition added to it.
 */
package com.dravetor.pdms.telamon.client;

import static com.dravetor.pdms.telamon.util.URLUtil.encode2UTF8;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;

@Data
@Slf4j
public class QueryBuilder {
    @Deprecated
    private String prn;
    @Deprecated
    private String name;
    private PageRequest pageRequest;
    /**
     * Fragments are kept in insertion order, and each one is already encoded as "key=value".
     */
    private List<String> queryStrings = new ArrayList<>();
    /**
     * Formats to whole seconds with no zone suffix, using the JVM default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public QueryBuilder() {
    }

    /**
     * Replaces any earlier page request, because only one paging part is ever emitted.
     */
    public QueryBuilder page(PageRequest page) {
        this.pageRequest = page;
        return this;
    }

    /**
     * Returns an IN condition directly. A call with only a key resolves to the non-varargs
     * field(String) overload instead, because Java prefers it over varargs.
     */
    public static Condition field(String key, String... values) {
        return new Condition(new Field(key), Op.IN, values);
    }

    public static Field field(String name) {
        return new Field(name);
    }

    public static BoolField boolField(String name) {
        return new BoolField(name);
    }

    public static DateField dateField(String key) {
        return new DateField(key);
    }

    public static TimeStampField timeStampField(String key) {
        return new TimeStampField(key);
    }

    public static ListField listField(String key) {
        return new ListField(key);
    }

    @Deprecated
    public static ListField listField(String name, String property) {
        return new ListField(name, property);
    }

    /**
     * Dispatch is by getSimpleName(), so a field class with any other simple name, or an operator
     * its branch doesn't handle, adds nothing and still returns this.
     */
    public <T extends NameField, V> QueryBuilder and(Condition<T, V> c) {
        String fieldType = c.getField().getClass().getSimpleName();
        String fieldName = c.getField().getName();
        V[] fieldValues = c.getValues();

        switch (fieldType) {
            case "TimeStampField":
                // Only the first value is read, and a null timestamp throws NullPointerException
                // at getTime().
                Timestamp ts = (Timestamp) fieldValues[0];

                if (c.getOp() == Op.GT) {
                    // Greater-than becomes a "Start" key holding epoch milliseconds. For example,
                    // field "created" with getTime() 1500 yields "createdStart=" plus the encoded
                    // "1500".
                    queryStrings.add(String.format("%s=%s", fieldName + "Start", encode2UTF8(String.valueOf(ts.getTime()))));
                }

                if (c.getOp() == Op.LT) {
                    queryStrings.add(String.format("%s=%s", fieldName + "End", encode2UTF8(String.valueOf(ts.getTime()))));
                }

                if (c.getOp() == Op.EQ) {
                    // Only timestamps support equality, sent under the field name plus "EQ".
                    queryStrings.add(String.format("%s=%s", fieldName + "EQ", encode2UTF8(String.valueOf(ts.getTime()))));
                }
                break;
            case "DateField":
                Date date = (Date) fieldValues[0];
                // Dates are sent as formatted text rather than milliseconds. There is no EQ
                // branch, so only GT and LT produce output.
                String formatStr = dateFormat.format(date);

                if (c.getOp() == Op.GT) {
                    queryStrings.add(String.format("%s=%s", fieldName + "Start", encode2UTF8(formatStr)));
                }

                if (c.getOp() == Op.LT) {
                    queryStrings.add(String.format("%s=%s", fieldName + "End", encode2UTF8(formatStr)));
                }
                break;

            case "ListField":
                // Every anyEq value is sent, each encoded, joined with commas as IN is.
                if (c.getOp() == Op.ANYEQ) {
                    List<String> values = new ArrayList<>();
                    // A null value here throws NullPointerException at toString(), unlike the
                    // Field IN branch below.
                    for (V value : fieldValues) {
                        values.add(encode2UTF8(value.toString()));
                    }
                    queryStrings.add(String.format("%s=%s", fieldName, String.join(",", values)));
                }
                break;
            case "BoolField":
                // BoolField only builds EQ conditions, so the value is the text "true" or "false",
                // encoded.
                if (c.getOp() == Op.EQ) {
                    queryStrings.add(String.format("%s=%s", fieldName, encode2UTF8(fieldValues[0].toString())));
                }
                break;
            case "Field":
                if (c.getOp() == Op.EQ || c.getOp() == Op.MATCH) {
                    // MATCH is sent in exactly the same name=value form as EQ. A null first value
                    // is sent as the encoded text "null".
                    queryStrings.add(String.format("%s=%s", fieldName, encode2UTF8(fieldValues[0] == null ? "null" : fieldValues[0].toString())));
                }

                // For example, name "status" with values "a" and null gives "status=" plus the
                // encoded "a", then ",null". The null is appended as plain text.
                if (c.getOp() == Op.IN) {
                    List<String> values = new ArrayList<>();
                    for (V value : fieldValues) {
                        if (value == null) {
                            values.add("null");
                        } else {
                            values.add(encode2UTF8(value.toString()));
                        }

                    }
                    // IN values are encoded one by one, then joined with commas.
                    queryStrings.add(String.format("%s=%s", fieldName, String.join(",", values)));
                }
                break;

        }
        return this;
    }

    /**
     * Reads state without changing it, so it can be called repeatedly. For example, fragments
     * "a=1" and "b=2" with PageRequest.of(0, 20) give "a=1&b=2&page=0&size=20". With no fragments
     * and no page request the result is "".
     */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.join("&", queryStrings));

        if (pageRequest != null) {
            // The separator is added only when something precedes the paging part.
            if (builder.length() > 0) builder.append("&");
            builder.append(pageRequest.toQueryString());
        }

        log.debug("ToQueryString: {}", builder.toString());
        return builder.toString();
    }

    /**
     * The type selects the mode: "page" emits page and size, and "limit" emits offset and limit.
     * The public no-arg constructor leaves type null, so only sort parts are emitted, and they
     * start with "&".
     */
    public static class PageRequest {
        private int offset;
        private int limit;
        private int page;
        private int size;
        @Getter
        private String type;

        private List<Order> orders;

        private PageRequest(int page, int size) {
            this.type = "page";
            this.page = page;
            this.size = size;
        }

        private PageRequest(int page, int size, Order... orders) {
            this.type = "page";
            this.page = page;
            this.size = size;
            // A null orders array leaves the list null, and toQueryString then skips sorting.
            if (orders != null) {
                this.orders = Arrays.asList(orders);
            }
        }

        public PageRequest() {
        }

        public static PageRequest of(int page, int size) {
            // Passing a lone null to the varargs parameter hands over a null array, not an array
            // holding null, so orders stays null.
            return of(page, size, null);
        }

        public static PageRequest of(int page, int size, Order... orders) {
            PageRequest pageRequest = new PageRequest(page, size, orders);
            pageRequest.type = "page";
            return pageRequest;
        }

        public static PageRequest limitOf(int offset, int limit) {
            return limitOf(offset, limit, null);
        }

        /**
         * Built through the no-arg constructor so that page and size stay 0 and are never emitted
         * in limit mode.
         */
        public static PageRequest limitOf(int offset, int limit, Order... orders) {
            PageRequest pageRequest = new PageRequest();
            pageRequest.offset = offset;
            pageRequest.type = "limit";
            pageRequest.limit = limit;
            if (orders != null) {
                pageRequest.orders = Arrays.asList(orders);
            }
            return pageRequest;
        }

        /**
         * For example, of(2, 10, Order.of("name", "desc"), Order.of("age", null)) gives
         * "page=2&size=10&sort=name,desc&sort=age".
         */
        public String toQueryString() {
            StringBuilder builder = new StringBuilder();
            if (Objects.equals(type, "page")) {
                builder.append("page=").append(page);
                builder.append("&size=").append(size);
            }
            if (Objects.equals(type, "limit")) {
                builder.append("offset=").append(offset);
                builder.append("&limit=").append(limit);
            }

            if (orders != null && orders.size() > 0) {
                for (Order order : orders) {
                    // An order with an empty or null field is dropped, even if it has a direction.
                    if (!StringUtils.isEmpty(order.field)) {
                        builder.append("&sort=").append(order.field);

                        if (!StringUtils.isEmpty(order.direction)) {
                            builder.append(",").append(order.direction);
                        }
                    }
                }
            }
            return builder.toString();
        }

    }

    /**
     * Values holds the varargs array exactly as passed. If the caller passes an array, that same
     * array is kept.
     */
    @Data
    public static class Condition<T extends NameField, V> {
        private Op op;
        private T field;
        private V[] values;

        public Condition(T field, Op op, V... values) {
            this.op = op;
            this.field = field;
            this.values = values;
        }
    }

    /**
     * ANYEQ is handled only for ListField. LT and GT are handled only for date and timestamp
     * fields.
     */
    public enum Op {
        EQ,
        MATCH,
        IN,
        LT,
        GT,

        ANYEQ
    }

    /**
     * PageRequest.toQueryString reads these private fields directly, which Java allows between
     * nested classes of the same outer class.
     */
    public static class Order {
        private String field;
        private String direction;

        public static Order of(String field, String direction) {
            return new Order(field, direction);
        }

        public Order(String field, String direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    /**
     * Ready-made direction strings for Order.of, appended after a comma in the sort parameter.
     */
    public static class Direction {
        public static final String Desc = "desc";
        public static final String Asc = "asc";
    }

    /**
     * The name becomes the query key, while the subclass's simple class name picks the branch in
     * and().
     */
    @Data
    @AllArgsConstructor
    private static class NameField {
        private String name;
    }

    public static class Field extends NameField {
        public Field(String name) {
            super(name);
        }

        public Condition<Field, String> eq(String value) {
            return new Condition<>(this, Op.EQ, value);
        }

        public Condition<Field, String> match(String matchString) {
            return new Condition<>(this, Op.MATCH, matchString);
        }

        public Condition<Field, String> in(String... values) {
            return new Condition<>(this, Op.IN, values);
        }
    }

    public static class BoolField extends NameField {
        public BoolField(String name) {
            super(name);
        }

        /**
         * Despite its name, this builds an EQ condition on the field, not a combination of
         * conditions.
         */
        public Condition<BoolField, Boolean> and(boolean bool) {
            return new Condition<>(this, Op.EQ, bool);
        }
    }

    /**
     * Dates support only before and after bounds. and() maps these to the "End" and "Start" keys.
     */
    @ToString
    @EqualsAndHashCode(callSuper = false)
    public static class DateField extends NameField {

        public DateField(String name) {
            super(name);
        }

        public Condition<DateField, Date> lt(Date date) {
            return new Condition<>(this, Op.LT, date);
        }

        public Condition<DateField, Date> gt(Date date) {
            return new Condition<>(this, Op.GT, date);
        }
    }

    @ToString
    @EqualsAndHashCode(callSuper = false)
    public static class TimeStampField extends NameField {

        public TimeStampField(String name) {
            super(name);
        }

        public Condition<TimeStampField, Timestamp> lt(Timestamp ts) {
            return new Condition<>(this, Op.LT, ts);
        }

        public Condition<TimeStampField, Timestamp> gt(Timestamp ts) {
            return new Condition<>(this, Op.GT, ts);
        }

        public Condition<TimeStampField, Timestamp> eq(Timestamp ts) {
            return new Condition<>(this, Op.EQ, ts);
        }
    }

    /**
     * ListField conditions are emitted only through anyEq.
     */
    public static class ListField extends NameField {

        public ListField(String name) {
            super(name);
        }

        @Deprecated
        public ListField(String name, String property) {
            // The property argument is ignored, so this behaves like ListField(name).
            super(name);
        }

        /**
         * All values are sent under the single field name as one comma-joined parameter.
         */
        public Condition<ListField, String> anyEq(String... values) {
            return new Condition<>(this, Op.ANYEQ, values);
        }
    }
}
