/*
 * Collects a table's metadata (name, columns, indexes, primary and foreign keys, row count) behind
 * Lombok-generated accessors and constructors.
 */
package com.dravetor.pdms.telamon.model.meta;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class JDBCTableMeta {
    private String name;
    private List<JDBCColumnMeta> columnMetas;
    private List<JDBCIndexMeta> index;
    private List<JDBCPrimaryKey> primaryKeys;
    private List<JDBCForeignKey> foreignKeys;
    private Long rowCount;
}
