/*
 * Load source recording a Hive table: host and port or a full connection URL, database, table and
 * query text, tagged by the constant identity.
 */
package com.dravetor.pdms.telamon.v1.rest.response.source;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The Hive table a table was loaded from.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class HiveDataSource extends BaseDataSource {
    public static final String identity = "Hive";

    private String host;
    private Integer port;
    private String dbname;
    private String table;
    private String connectionURL;
    private String sql;
}
