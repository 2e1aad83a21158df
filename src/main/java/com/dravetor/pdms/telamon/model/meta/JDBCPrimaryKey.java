/*
 * Data holder for one primary-key column and the name of its constraint.
 */
package com.dravetor.pdms.telamon.model.meta;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class JDBCPrimaryKey {
    private String columnName;
    private String pkName;
}
