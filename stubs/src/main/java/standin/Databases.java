/*
 * Stand-in for the Telamon data management server: the database sources. A JDBC or Hive source is
 * opened with JDBC (jdbc:<type>://<host>:<port>/<dbname>, or the Hive source's connectionURL; the
 * driver comes from the classpath) and read for real; a load makes the target table of the rows it
 * reads and records a Job. RTIDB can't be had: its load keeps what the request names in a Job.
 */
package standin;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.enumeration.TableSchemaType;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.JobType;
import com.dravetor.pdms.telamon.model.PreviewData;
import com.dravetor.pdms.telamon.model.Table;
import com.dravetor.pdms.telamon.model.TableGroup;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.model.audit.job.IDataLoadRequest;
import com.dravetor.pdms.telamon.model.meta.JDBCColumnMeta;
import com.dravetor.pdms.telamon.model.meta.JDBCIndexMeta;
import com.dravetor.pdms.telamon.model.meta.JDBCTableMeta;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import com.dravetor.pdms.telamon.v1.rest.request.HiveRequest;
import com.dravetor.pdms.telamon.v1.rest.request.HiveRequest.HiveSource;
import com.dravetor.pdms.telamon.v1.rest.request.JDBCRequest;
import com.dravetor.pdms.telamon.v1.rest.request.JDBCRequest.JDBCSource;
import com.dravetor.pdms.telamon.v1.rest.request.RtidbImportRequest;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.pdms.telamon.v1.rest.response.DataLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.source.BaseDataSource;
import com.dravetor.pdms.telamon.v1.rest.response.source.HiveDataSource;
import com.dravetor.pdms.telamon.v1.rest.response.source.JDBCDataSource;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.google.common.base.Strings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public final class Databases {
    private Databases() {
    }

    /**
     * A source as it is opened: the JDBC url, and the login, table, sql and importing sql it names.
     */
    private record Source(String url, JDBCSource spec) {
    }

    static void register(StandIn s) {
        s.route("POST", "/v1/data/jdbc/check", (req, space) ->
                tableNames(source(req.body(JDBCSource.class)), req.param("pattern", "%")));
        s.route("POST", "/v1/data/hive/check", (req, space) ->
                tableNames(source(req.body(HiveSource.class), null), req.param("pattern", "%")));
        s.route("POST", "/v1/data/jdbc/schema", (req, space) ->
                read(source(req.body(JDBCSource.class)), null, null, 1).schema);
        s.route("POST", "/v1/data/jdbc/preview", (req, space) -> preview(source(req.body(JDBCSource.class)), req));
        s.route("POST", "/v1/data/hive/preview", (req, space) ->
                preview(source(req.body(HiveSource.class), null), req));
        s.route("POST", "/v1/data/jdbc", Databases::jdbcLoad);
        s.route("POST", "/v1/data/hive", (req, space) -> {
            HiveRequest request = req.body(HiveRequest.class);
            request.valid();
            return hiveLoad(space, request);
        });
        s.route("POST", "/v2/data/hive", (req, space) -> {
            HiveRequest request = req.body(HiveRequest.class);
            request.validV2();
            return hiveLoad(space, request);
        });
        s.route("POST", "/v1/data/rtidb", (req, space) -> {
            RtidbImportRequest request = req.body(RtidbImportRequest.class);
            request.valid();
            DataLoadResponse answer = new DataLoadResponse();
            answer.setJob(space.newJob(JobType.IMPORT_TO_RTIDB, DataLoadType.SINGLE, request.getTable(),
                    JobStatus.SUCCEEDED, "RTIDB can't be had here: the import is kept as the request names it",
                    "source " + request.getSource(), "rtidb table " + request.getTable() + ", timestamp column "
                            + request.getRtidbTimestampColumn(),
                    "zookeeper " + request.getZkEndpoints() + " " + request.getZkRootPath()));
            return answer;
        });
    }

    private static Source source(JDBCSource spec) {
        spec.valid();
        return new Source(url(spec.getType(), spec.getHost(), spec.getPort(), spec.getDbname()), spec);
    }

    /**
     * A Hive source read as a JDBC one; sql, where given, is read instead of its table.
     */
    private static Source source(HiveSource hive, String sql) {
        hive.valid();
        String url = Strings.isNullOrEmpty(hive.getConnectionURL())
                ? url(hive.getType(), hive.getHost(), hive.getPort(), hive.getDbname()) : hive.getConnectionURL();
        return new Source(url, JDBCSource.builder().username(hive.getUsername()).password(hive.getPassword())
                .table(hive.getTable()).sql(sql).build());
    }

    private static String url(String type, String host, Integer port, String dbname) {
        return String.format("jdbc:%s://%s:%d/%s", type, host, port, dbname);
    }

    private static Connection open(Source source) throws SQLException {
        return DriverManager.getConnection(source.url, source.spec.getUsername(), source.spec.getPassword());
    }

    private static List<String> tableNames(Source source, String pattern) throws SQLException {
        try (Connection c = open(source)) {
            return tables(c, source.spec, pattern).stream().map(t -> t[1]).collect(Collectors.toList());
        }
    }

    /**
     * Schema and name of the tables and views whose name matches the metadata pattern, in the
     * source's schemaPattern or else the connection's own schema.
     */
    private static List<String[]> tables(Connection c, JDBCSource spec, String pattern) throws SQLException {
        List<String[]> tables = new ArrayList<>();
        String schema = spec.getSchemaPattern() == null ? c.getSchema() : spec.getSchemaPattern();
        try (ResultSet rs = c.getMetaData().getTables(null, schema, pattern, new String[]{"TABLE", "VIEW"})) {
            while (rs.next()) {
                tables.add(new String[]{rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME")});
            }
        }
        return tables;
    }

    /**
     * A random preview reads all the rows to pick from; Loads.preview shuffles and limits them.
     */
    private static PreviewData preview(Source source, Req req) throws SQLException {
        int limit = req.flag("random") ? 0 : Integer.parseInt(req.param("limit", "10"));
        return Loads.preview(read(source, null, null, limit), req);
    }

    /**
     * Reads the source's rows: its sql as given, or else its table (only the given partitions, as
     * name=value[/name=value], where there are any), then its importing sql over them. Cells found
     * in nullValues read as null; limit 0 reads all.
     */
    private static Space.Rows read(Source source, List<String> partitions, Collection<String> nullValues,
                                   int limit) throws SQLException {
        try (Connection c = open(source)) {
            JDBCSource spec = source.spec;
            List<String> values = new ArrayList<>();
            String query = spec.getSql();
            JDBCTableMeta tableMeta = null;
            if (Strings.isNullOrEmpty(query)) {
                String[] table = table(c, spec);
                tableMeta = tableMeta(c, table);
                query = "select * from " + (table[0] == null ? "" : quote(c, table[0]) + ".") + quote(c, table[1]);
                if (partitions != null && !partitions.isEmpty()) {
                    query += " where " + partitionsWhere(c, tableMeta, partitions, values);
                }
            }
            if (!Strings.isNullOrEmpty(spec.getImportingSQL())) {
                if (!Strings.nullToEmpty(spec.getSqlTableName()).matches("\\w+")) {
                    throw new StandIn.Fail(400, "sqlTableName is not a name: " + spec.getSqlTableName());
                }
                query = String.format("with %s as (%s) %s", spec.getSqlTableName(), query, spec.getImportingSQL());
            }
            try (PreparedStatement statement = c.prepareStatement(query)) {
                for (int i = 0; i < values.size(); i++) {
                    statement.setString(i + 1, values.get(i));
                }
                statement.setMaxRows(limit);
                try (ResultSet rs = statement.executeQuery()) {
                    ResultSetMetaData meta = rs.getMetaData();
                    List<CommonSchemaTerm> schema = new ArrayList<>();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        schema.add(new CommonSchemaTerm(meta.getColumnLabel(i), type(meta.getColumnType(i))));
                    }
                    List<String[]> data = new ArrayList<>();
                    while (rs.next()) {
                        String[] row = new String[schema.size()];
                        for (int i = 0; i < row.length; i++) {
                            String cell = rs.getString(i + 1);
                            row[i] = nullValues != null && nullValues.contains(cell) ? null : cell;
                        }
                        data.add(row);
                    }
                    Space.Rows rows = new Space.Rows(schema, data);
                    rows.tableMeta = tableMeta;
                    return rows;
                }
            }
        }
    }

    /**
     * The source's table as the metadata names it (its name matched ignoring case).
     */
    private static String[] table(Connection c, JDBCSource spec) throws SQLException {
        if (Strings.isNullOrEmpty(spec.getTable())) {
            throw new StandIn.Fail(400, "dataSource table or sql is required");
        }
        return tables(c, spec, "%").stream().filter(t -> t[1].equalsIgnoreCase(spec.getTable())).findFirst()
                .orElseThrow(() -> new StandIn.Fail(404, "no table " + spec.getTable()));
    }

    /**
     * The table's name, its columns with their database types, and its index columns, as the
     * connection's metadata gives them.
     */
    private static JDBCTableMeta tableMeta(Connection c, String[] table) throws SQLException {
        JDBCTableMeta meta = new JDBCTableMeta();
        meta.setName(table[1]);
        meta.setColumnMetas(new ArrayList<>());
        try (ResultSet rs = c.getMetaData().getColumns(null, table[0], table[1], "%")) {
            while (rs.next()) {
                meta.getColumnMetas().add(new JDBCColumnMeta(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME")));
            }
        }
        meta.setIndex(new ArrayList<>());
        try (ResultSet rs = c.getMetaData().getIndexInfo(null, table[0], table[1], false, false)) {
            while (rs.next()) {
                if (rs.getString("COLUMN_NAME") != null) {
                    meta.getIndex().add(new JDBCIndexMeta(rs.getString("INDEX_NAME"), rs.getString("COLUMN_NAME"),
                            !rs.getBoolean("NON_UNIQUE")));
                }
            }
        }
        return meta;
    }

    private static String partitionsWhere(Connection c, JDBCTableMeta table, List<String> partitions,
                                          List<String> values) throws SQLException {
        List<String> columns = table.getColumnMetas().stream().map(JDBCColumnMeta::getName)
                .collect(Collectors.toList());
        List<String> any = new ArrayList<>();
        for (String partition : partitions) {
            List<String> all = new ArrayList<>();
            for (String pair : partition.split("/")) {
                String[] nameValue = pair.split("=", 2);
                String column = columns.stream().filter(nameValue[0]::equalsIgnoreCase).findFirst()
                        .filter(name -> nameValue.length == 2)
                        .orElseThrow(() -> new StandIn.Fail(400, "partition " + partition + " is not column=value"));
                all.add(quote(c, column) + " = ?");
                values.add(nameValue[1]);
            }
            any.add("(" + String.join(" and ", all) + ")");
        }
        return String.join(" or ", any);
    }

    private static String quote(Connection c, String identifier) throws SQLException {
        String q = c.getMetaData().getIdentifierQuoteString().trim();
        return q + identifier.replace(q, q + q) + q;
    }

    private static String type(int sqlType) {
        return (switch (sqlType) {
            case Types.BOOLEAN, Types.BIT -> TableSchemaType.BooleanType;
            case Types.TINYINT, Types.SMALLINT -> TableSchemaType.SmallIntType;
            case Types.INTEGER -> TableSchemaType.IntegerType;
            case Types.BIGINT -> TableSchemaType.BigIntType;
            case Types.REAL -> TableSchemaType.FloatType;
            case Types.FLOAT, Types.DOUBLE -> TableSchemaType.DoubleType;
            case Types.DECIMAL, Types.NUMERIC -> TableSchemaType.DecimalType;
            case Types.DATE -> TableSchemaType.DateType;
            case Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> TableSchemaType.TimestampType;
            case Types.ARRAY -> TableSchemaType.ListType;
            case Types.NULL -> TableSchemaType.NullType;
            default -> TableSchemaType.StringType;
        }).toString();
    }

    /**
     * With autoSchema, a target without a schema takes the one read from the source.
     */
    private static DataLoadResponse jdbcLoad(Req req, Space space) throws Exception {
        JDBCRequest request = req.body(JDBCRequest.class);
        JDBCSource spec = request.getDataSource();
        Target target = request.getDataTarget();
        if (req.flag("autoSchema") && spec != null && target != null && target.getSchema() == null) {
            target.setSchema(read(source(spec), null, null, 1).schema);
        }
        request.valid();
        Source source = source(spec);
        return load(space, request, target, source, read(source, null, null, 0),
                JobType.IMPORT_FROM_DATABASE, JDBCDataSource.builder().type(spec.getType()).host(spec.getHost())
                        .port(spec.getPort()).dbname(spec.getDbname()).username(spec.getUsername())
                        .table(spec.getTable()).sql(spec.getSql()).build());
    }

    private static DataLoadResponse hiveLoad(Space space, HiveRequest request) throws SQLException {
        HiveSource hive = request.getDataSource();
        Source source = source(hive, request.getSql());
        return load(space, request, request.getDataTarget(), source,
                read(source, request.getPartitions(), request.getNullValues(), 0), JobType.IMPORT_FROM_HIVE,
                HiveDataSource.builder().host(hive.getHost()).port(hive.getPort()).dbname(hive.getDbname())
                        .table(hive.getTable()).connectionURL(hive.getConnectionURL()).sql(request.getSql()).build());
    }

    /**
     * Makes the target table (and its group, where it has one the stand-in lacks) of the rows read,
     * column by column in the order of the target's schema, and records the Job.
     */
    private static DataLoadResponse load(Space space, IDataLoadRequest request, Target target, Source source,
                                         Space.Rows read, JobType jobType, BaseDataSource from) {
        ParamCheckUtils.checkTrue(PRNType.Table == PRN.getType(target.getPrn()), "dataTarget prn is not a table");
        List<CommonSchemaTerm> schema = target.getSchema();
        if (schema.size() != read.schema.size()) {
            throw new StandIn.Fail(400, String.format("the source has %d columns, the dataTarget schema %d",
                    read.schema.size(), schema.size()));
        }
        DataLoadResponse answer = new DataLoadResponse();
        answer.setTable(Loads.table(space, target, read, from, false));
        if (target.getGroupPrn() != null) {
            answer.setTableGroup(space.get("table-groups", target.getGroupPrn(), TableGroup.class));
        }
        answer.setJob(space.newJob(jobType, request.getDataLoadType(), request.getObjectId(), JobStatus.SUCCEEDED,
                String.format("read %d rows from %s", read.data.size(), source.url),
                String.format("wrote %d rows to %s", read.data.size(), target.getPrn())));
        return answer;
    }
}
