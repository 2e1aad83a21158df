package com.dravetor.pdms.telamon.model.meta;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One column of an index; an index over several columns gives several entries.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class JDBCIndexMeta {
    private String indexName;
    private String columnName;
    /**
     * Boxed, so unique can be null when it is not reported.
     */
    private Boolean unique;
}
