/*
 * Root of the polymorphic data-source types, and Jackson chooses the subclass from the
 * dataSourceType property.
 */
package com.dravetor.pdms.telamon.v1.rest.response.source;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        property = "dataSourceType")
@JsonSubTypes({
        // Type names are matched exactly as written, so the JSON must say FILE, JDBC, IMAGE_SET,
        // TABLE_GROUP or Hive, with that exact casing.
        @JsonSubTypes.Type(value=FileDataSource.class, name = "FILE"),
        @JsonSubTypes.Type(value=JDBCDataSource.class, name = "JDBC"),
        @JsonSubTypes.Type(value=ImageSetDataSource.class, name = "IMAGE_SET"),
        @JsonSubTypes.Type(value=TableGroupDataSource.class, name = "TABLE_GROUP"),
        @JsonSubTypes.Type(value=HiveDataSource.class, name = "Hive")
})
public abstract class BaseDataSource {
}
