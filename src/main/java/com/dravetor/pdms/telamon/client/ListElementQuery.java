package com.dravetor.pdms.telamon.client;

import lombok.Data;

/**
 * The old listing query, sent as JSON in the "query" parameter. Replaced by QueryBuilder.
 */
@Data
@Deprecated
public class ListElementQuery {
    private String prn;
    private String name;
    /**
     * Boxed, so offset and limit stay null when they are not set.
     */
    private Integer offset;
    private Integer limit;
}
