/*
 * Holds a group of tables sharing a schema and partition settings, tagged as a TableGroup element
 * by its constructor; Lombok generates accessors, toString, and equality that also compares
 * Element's fields.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.PartitionGranularityType;
import com.dravetor.pdms.telamon.enumeration.PartitionType;
import com.dravetor.pdms.telamon.model.data.PartitionSchema;
import com.dravetor.pdms.telamon.v1.rest.response.source.TableGroupDataSource;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

@EqualsAndHashCode(callSuper = true)
@Data
@ToString
public class TableGroup extends Element {
    private List<CommonSchemaTerm> schema;
    private PartitionSchema partitionSchema;
    /**
     * Defaults to NONE so a group with no partition settings reports no partitioning rather than
     * null.
     */
    private PartitionType partitionType = PartitionType.NONE;
    private PartitionGranularityType granularity;
    private String partitionField;
    private List<Table> tables;
    private Boolean partitionOverwrite;
    private String jobPrn;
    private TableGroupDataSource dataSource;
    private Long totalTable;

    public TableGroup() {
        setElementType(ElementType.TableGroup);
    }
}
