/*
 * Lombok-generated data holder pairing a referencing table and column with the referenced table
 * and column.
 */
package com.dravetor.pdms.telamon.model.meta;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class JDBCForeignKey {
    private String fkTableName;
    private String fkColumnName;
    private String pkColumnName;
    private String pkTableName;
}
