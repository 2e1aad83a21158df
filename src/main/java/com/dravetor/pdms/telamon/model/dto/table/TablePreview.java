/*
 * A named preview of a table: sample rows as string arrays plus their schema.
 */
package com.dravetor.pdms.telamon.model.dto.table;

import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import lombok.Data;

import java.util.List;

@Data
public class TablePreview {
    private String name;
    private List<String[]> preview;
    private List<CommonSchemaTerm> schema;
}
