package com.dravetor.pdms.telamon.model.meta;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One column of a database table, with its type as the database names it.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class JDBCColumnMeta {
    private String name;
    /**
     * The database's own type name, not a TableSchemaType value.
     */
    private String type;
}
