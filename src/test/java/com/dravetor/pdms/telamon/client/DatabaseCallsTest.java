/*
 * Runs the client's database import calls against the server from StandInServer, with a real H2
 * database behind it. A TCP H2 server, started once for the class, holds a three-row people table
 * with a unique index. Each test builds a JDBC or Hive source that reaches that server and checks
 * table listing, schema inference and previews. It then loads into a prn and checks the table and
 * job the response reports. Two further tests check that a load without a host is refused and that
 * a request failing in the client keeps its password out of the error.
 */
package com.dravetor.pdms.telamon.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.JobType;
import com.dravetor.pdms.telamon.model.PreviewData;
import com.dravetor.pdms.telamon.model.meta.JDBCColumnMeta;
import com.dravetor.pdms.telamon.model.meta.JDBCIndexMeta;
import com.dravetor.pdms.telamon.model.meta.JDBCTableMeta;
import com.dravetor.pdms.telamon.v1.rest.request.HiveRequest;
import com.dravetor.pdms.telamon.v1.rest.request.JDBCRequest;
import com.dravetor.pdms.telamon.v1.rest.request.RtidbImportRequest;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.pdms.telamon.v1.rest.response.DataLoadResponse;
import com.dravetor.prophet.rest.exception.BadRequestException;
import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

class DatabaseCallsTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
     * later connections still see the table.
     */
    static final String DB = "mem:calls;DB_CLOSE_DELAY=-1";
    /**
     * Schema the server is expected to infer for people: the int column maps to Int and the
     * varchar columns to String, with names upper-cased as H2 stores them.
     */
    static final List<CommonSchemaTerm> SCHEMA = List.of(new CommonSchemaTerm("ID", "Int"),
            new CommonSchemaTerm("NAME", "String"), new CommonSchemaTerm("DT", "String"));
    static Server h2;

    @BeforeAll
    static void database() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getPort();
        // -ifNotExists lets a remote connection create the in-memory database.
        h2 = Server.createTcpServer("-tcpPort", "0", "-ifNotExists").start();
        try (Connection c = DriverManager.getConnection(url(), "sa", "pw")) {
            // Three rows: two on day 20240101 and one on 20240102. The Hive partition load relies
            // on that split, and the unique index is what the preview reports as index meta.
            c.createStatement().execute("create table people(id int, name varchar(9), dt varchar(8));"
                    + "insert into people values (1,'ann','20240101'),(2,'bob','20240101'),(3,'cy','20240102');"
                    + "create unique index people_id on people(id)");
        }
    }

    /**
     * Used both by the setup and by the Hive source's connectionURL; it needs the server to be
     * started first, since it reads the port.
     */
    static String url() {
        return "jdbc:h2:tcp://127.0.0.1:" + h2.getPort() + "/" + DB;
    }

    @AfterAll
    static void stop() {
        h2.stop();
    }

    /**
     * Points at the same H2 database through separate type, host, port and dbname fields, where
     * the Hive test uses a connection URL.
     */
    static JDBCRequest.JDBCSource source() {
        return JDBCRequest.JDBCSource.builder().type("h2:tcp").host("127.0.0.1").port(h2.getPort()).dbname(DB)
                .username("sa").password("pw").table("people").build();
    }

    /**
     * A null schema leaves the schema to come from the query; the second load in jdbc relies on
     * that.
     */
    static Target target(String prn, List<CommonSchemaTerm> schema) {
        Target target = new Target();
        target.setPrn(prn);
        target.setSchema(schema);
        return target;
    }

    @Test
    void aRequestThatCannotBeWrittenLeavesItsPasswordOutOfTheError() {
        JDBCRequest request = new JDBCRequest();
        request.setDataSource(source());
        request.getDataSource().setPassword("s3cret");
        request.setDataTarget(new Target());
        // The empty Target is expected to make the client throw IllegalArgumentException before
        // anything is sent; the check is only that the message does not echo the source password.
        String message = assertThrows(IllegalArgumentException.class,
                () -> StandInServer.client().jdbcLoad(request)).getMessage();
        assertFalse(message.contains("s3cret"), message);
    }

    @Test
    void jdbc() throws Exception {
        TelamonClient client = StandInServer.client();
        JDBCRequest.JDBCSource source = source();
        // The second argument is a LIKE pattern over table names: PEO% finds PEOPLE, and X%
        // answers an empty list rather than null.
        assertEquals(List.of("PEOPLE"), client.jdbcCheck(source, "PEO%"));
        assertEquals(List.of(), client.jdbcCheck(source, "X%"));
        assertEquals(SCHEMA, client.inferJDBCImportSchema(source));
        // The preview is limited to two rows, and data index 1 is the second row, bob, with every
        // value returned as a string.
        PreviewData preview = client.jdbcPreview(source, 2, false);
        assertEquals(SCHEMA, preview.getSchema());
        assertArrayEquals(new String[]{"2", "bob", "20240101"}, preview.getData().get(1));
        // With the flag set to true, the preview still holds two rows.
        assertEquals(2, client.jdbcPreview(source, 2, true).getData().size());
        JDBCTableMeta meta = preview.getJdbcTableMeta();
        // Column meta carries H2's own type names, not the common schema types.
        assertEquals(List.of(new JDBCColumnMeta("ID", "INTEGER"), new JDBCColumnMeta("NAME", "CHARACTER VARYING"),
                new JDBCColumnMeta("DT", "CHARACTER VARYING")), meta.getColumnMetas());
        assertEquals(List.of(new JDBCIndexMeta("PEOPLE_ID", "ID", true)), meta.getIndex());

        JDBCRequest request = new JDBCRequest();
        request.setDataSource(source);
        request.setDataTarget(target("ns/people.table", SCHEMA));
        DataLoadResponse load = client.jdbcLoad(request);
        // All three rows are loaded, and the table meta recorded on load equals the one the
        // preview gave.
        assertEquals(3L, load.getTable().getLineNum());
        assertEquals(meta, load.getTable().getJdbcTableMeta());
        assertEquals(JobType.IMPORT_FROM_DATABASE, load.getJob().getJobType());
        assertEquals("ns/people.table", load.getJob().getObjectId());

        // The sql selects the rows read from the source, ids 2 and 3. The importingSQL then runs
        // over them as t1 and keeps id < 3, so only bob remains, with the single column NAME.
        source.setSql("select name, id from people where id > 1");
        source.setImportingSQL("select name from t1 where id < 3");
        request.setDataTarget(target("ns/bob.table", null));
        // The load that takes the extra true argument already reports its job as SUCCEEDED in the
        // response.
        load = client.jdbcLoad(request, true);
        assertEquals(1L, load.getTable().getLineNum());
        assertEquals(List.of(new CommonSchemaTerm("NAME", "String")), load.getTable().getSchema());
        assertEquals(JobStatus.SUCCEEDED, load.getJob().getStatus());
        // Previewing the new prn reads back the single imported row.
        assertArrayEquals(new String[]{"bob"}, client.preview("ns/bob.table", 5L, false).getData().get(0));
    }

    @Test
    void hive() throws Exception {
        TelamonClient client = StandInServer.client();
        // The check and the preview reach the people table through connectionURL, because host,
        // port and dbname do not name the H2 server.
        HiveRequest.HiveSource source = HiveRequest.HiveSource.builder().type("unused").host("127.0.0.1")
                .port(1).dbname("x").username("sa").password("pw").table("people")
                .connectionURL(url()).build();
        assertEquals(List.of("PEOPLE"), client.hiveCheck(source, "%"));
        PreviewData preview = client.hivePreview(source, 5, false);
        assertEquals(3, preview.getData().size());
        assertEquals("PEOPLE", preview.getJdbcTableMeta().getName());

        HiveRequest request = new HiveRequest();
        request.setDataSource(source);
        // Loading into a table under a table-group path also reports the group, whose prn is the
        // target's parent path.
        request.setDataTarget(target("ns/g.table-group/all.table", SCHEMA));
        DataLoadResponse load = client.hiveLoad(request);
        assertEquals(3L, load.getTable().getLineNum());
        assertEquals(preview.getJdbcTableMeta(), load.getTable().getJdbcTableMeta());
        assertEquals("ns/g.table-group", load.getTableGroup().getPrn());
        assertEquals(JobType.IMPORT_FROM_HIVE, load.getJob().getJobType());

        // Restricting the load to partition dt=20240102 imports only cy's row, which is one line.
        request.setPartitions(List.of("dt=20240102"));
        request.setDataTarget(target("ns/g.table-group/day.table", SCHEMA));
        assertEquals(1L, client.hiveLoadV2(request).getTable().getLineNum());
    }

    @Test
    void rtidb() throws Exception {
        // Only the job in the response is checked: its type, and an object id equal to the table
        // name rather than a prn.
        RtidbImportRequest request = new RtidbImportRequest();
        request.setTable("people");
        request.setZkEndpoints("127.0.0.1:2181");
        request.setZkRootPath("/rtidb");
        request.setSource("/data/people.csv");
        DataLoadResponse load = StandInServer.client().rtidbLoad(request);
        assertEquals(JobType.IMPORT_TO_RTIDB, load.getJob().getJobType());
        assertEquals("people", load.getJob().getObjectId());
    }

    @Test
    void loadWithoutHostIsRefused() throws Exception {
        JDBCRequest request = new JDBCRequest();
        request.setDataSource(source());
        // With the host removed, the load must fail with BadRequestException.
        request.getDataSource().setHost(null);
        request.setDataTarget(target("ns/people.table", SCHEMA));
        assertThrows(BadRequestException.class, () -> StandInServer.client().jdbcLoad(request));
    }
}
