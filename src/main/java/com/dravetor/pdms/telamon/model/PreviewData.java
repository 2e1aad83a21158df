/*
 * Holds a tabular preview: rows as string arrays, a column schema, a string-to-string meta map,
 * and optional JDBC table metadata and partition schema. The getters hand back the live
 * collections, so callers change the preview in place, while the setters swap whole references and
 * accept null.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.model.data.PartitionSchema;
import com.dravetor.pdms.telamon.model.meta.JDBCTableMeta;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ApiModel
@EqualsAndHashCode
@ToString
public class PreviewData {
    List<String[]> data;
    List<CommonSchemaTerm> schema = new ArrayList<CommonSchemaTerm>();
    Map<String, String> meta;
    /**
     * Unlike the three collections, this field and partitionSchema have no initializer and stay
     * null until set.
     */
    @Getter @Setter
    private JDBCTableMeta jdbcTableMeta;

    @Getter @Setter
    private PartitionSchema partitionSchema;

    /**
     * Together with schema's declaration initializer, a fresh instance returns empty collections
     * rather than null.
     */
    public PreviewData() {
        data = new ArrayList<>();
        meta = new HashMap<>();
    }

    public List<String[]> getData() {
        return data;
    }

    public List<CommonSchemaTerm> getSchema() {
        return schema;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public void setData(List<String[]> data) {
        this.data = data;
    }

    public void setSchema(List<CommonSchemaTerm> schema) {
        this.schema = schema;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

}
