package com.dravetor.pdms.telamon.v1.rest.response.source;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The database a table was loaded from; the password is not kept.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class JDBCDataSource extends BaseDataSource {
    /**
     * Static constant naming this kind of source.
     */
    public static final String identity = "JDBC";

    private String type;
    private String host;
    private Integer port;
    private String dbname;
    /**
     * Only the user name is kept; there is no password field to fill.
     */
    private String username;
    private String table;
    private String sql;
}
