/*
 * Exercises the job, cron job and stream job calls of TelamonClient, and each test takes a client
 * with a fresh workspace from StandInServer. Each test walks an element through its life: create,
 * query, change state, read logs or output, then delete and check that a get returns null. Cron
 * runs link several calls: a file uploaded under the source url is read by runCronJob into the
 * target table or table group, and the run appears as a job with its own log. The asserts depend
 * on the order of the calls within each test, since each one sees the state left by the calls
 * before it.
 */
package com.dravetor.pdms.telamon.client;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.CronJob;
import com.dravetor.pdms.telamon.model.CronJobStatus;
import com.dravetor.pdms.telamon.model.Job;
import com.dravetor.pdms.telamon.model.LogEntry;
import com.dravetor.pdms.telamon.model.PreviewData;
import com.dravetor.pdms.telamon.model.Schedule;
import com.dravetor.pdms.telamon.model.StreamJob;
import com.dravetor.pdms.telamon.model.StreamJobAdvancedConfig;
import com.dravetor.pdms.telamon.model.Table;
import com.dravetor.pdms.telamon.model.TableGroup;
import com.dravetor.pdms.telamon.v1.rest.request.CronJobFileRequest;
import com.dravetor.pdms.telamon.v1.rest.request.FileRequest;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.prophet.rest.exception.BadRequestException;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JobCallsTest {

    /**
     * The dag id is dag- plus the name, with run id 3 and node n1; getJobLogKey is later called
     * with these three values.
     */
    private static Job job(String name, JobStatus status) {
        Job job = new Job();
        job.setPrn("ns/" + name + ".job");
        job.setStatus(status);
        job.setObjectId("ns/t.table");
        job.setDagId("dag-" + name);
        job.setRunId(3);
        job.setNodeId("n1");
        return job;
    }

    @Test
    void jobs() throws Exception {
        TelamonClient client = StandInServer.client();
        Job running = client.createJob(job("a", JobStatus.RUNNING), false);
        client.createJob(job("b", JobStatus.SUCCEEDED), false);
        assertEquals(JobStatus.RUNNING, client.getJob(running.getPrn()).getStatus());
        // A field with a value filters by equality, so only b, created SUCCEEDED, matches.
        assertEquals(1, client.getJobs(new QueryBuilder().and(QueryBuilder.field("status", "SUCCEEDED"))).getTotal());
        // The in condition matches any of its values; only dag-a exists, and the other value,
        // which contains a space, matches nothing, so the count is 1.
        assertEquals(1, client.getJobs(new QueryBuilder().and(QueryBuilder.field("dagId").in("dag-a", "graph build"))).getTotal());
        ListElementQuery query = new ListElementQuery();
        query.setLimit(1);
        // The ListElementQuery overload returns a plain list, cut here to one of the two jobs.
        assertEquals(1, client.getJobs(query).size());

        // Cancelling the running job moves it to TERMINATED, and a second cancel of the terminated
        // job is refused with BadRequestException.
        assertEquals(JobStatus.TERMINATED, client.cancelJob(running.getPrn()).getStatus());
        assertThrows(BadRequestException.class, () -> client.cancelJob(running.getPrn()));
        // The cancel wrote one log entry, found through the dag, run and node ids set by the job
        // helper.
        List<LogEntry> keys = client.getJobLogKey("dag-a", 3, "n1");
        assertEquals(1, keys.size());
        assertEquals("cancelled on request", client.getJobLog("dag-a", 3, "n1", keys.get(0).getLogKey()));
        // The report is read as UTF-8 and should hold a tab-separated status line and the cancel
        // message; the report itself is the failure message of assertTrue.
        String report = new String(client.downloadJobReport(running.getPrn()), StandardCharsets.UTF_8);
        assertTrue(report.contains("status\tTERMINATED") && report.contains("cancelled on request"), report);

        // Rolling back b, which had SUCCEEDED, gives ROLLBACKED.
        assertEquals(JobStatus.ROLLBACKED, client.rollbackJob("ns/b.job").getStatus());
        // Deleting by one prn returns the deleted job, while the list overload returns the deleted
        // prns; afterwards getJob gives null rather than throwing.
        assertEquals("ns/a.job", client.deleteJob(running.getPrn()).getPrn());
        assertEquals(List.of("ns/b.job"), client.deleteJob(List.of("ns/b.job")));
        assertNull(client.getJob("ns/b.job"));
    }

    /**
     * The request reads csv files over HDFS from /in/ into ns/sales.table with two Int columns,
     * every 5 minutes, taking only names that end in .csv.
     */
    private static CronJobFileRequest cronRequest() {
        CronJobFileRequest request = new CronJobFileRequest();
        request.setDataSource(FileRequest.FileSource.builder().url("/in/").protocol(Protocol.HDFS)
                .fileType(StorageFormat.csv).build());
        Target target = new Target();
        target.setPrn("ns/sales.table");
        target.setSchema(List.of(new CommonSchemaTerm("id", "Int"), new CommonSchemaTerm("qty", "Int")));
        request.setDataTarget(target);
        // Five minutes is 300_000 ms, the least gap between creation and the first run that the
        // next-time check allows.
        request.setSchedule(new Schedule(null, Schedule.IntervalUnit.MINUTE, 5));
        request.setNamePattern(".*\\.csv");
        return request;
    }

    @Test
    void cronJobs() throws Exception {
        TelamonClient client = StandInServer.client();
        // now is taken before creation, so a next time of at least now plus 300000 ms shows that
        // the first run is a full interval away.
        long now = System.currentTimeMillis();
        CronJob cron = client.createCronJob(cronRequest());
        assertEquals(CronJobStatus.ENABLED, cron.getStatus());
        assertEquals("ns/sales.table", cron.getTargetPrn());
        assertEquals("/in/", cron.getSource().getFileSource().getUrl());
        assertTrue(cron.getSource().getNextTime() >= now + 300_000);

        // This cron job carries only a prn and goes through the other createCronJob overload, yet
        // it still comes back ENABLED.
        CronJob old = new CronJob();
        old.setPrn("ns/old.cron-job");
        assertEquals(CronJobStatus.ENABLED, client.createCronJob(old, false).getStatus());
        assertEquals(2, client.getCronJobs(new ListElementQuery()).size());
        // Of the two cron jobs, exactly one is expected to match the name filter sales.
        assertEquals(1, client.getCronJobs(new QueryBuilder().and(QueryBuilder.field("name", "sales"))).getTotal());
        // The patch carries only a description, and the get that follows shows the change is
        // stored, not only echoed in the response.
        CronJob patch = new CronJob();
        patch.setDescription("daily");
        assertEquals("daily", client.updateCronJob(cron.getPrn(), patch).getDescription());
        assertEquals("daily", client.getCronJob(cron.getPrn()).getDescription());

        // The file /in/a.csv matches the name pattern, so the run loads its one row, 1,2, into
        // ns/sales.table.
        client.uploadData("/in/a.csv", new ByteArrayInputStream("1,2".getBytes(StandardCharsets.UTF_8)));
        client.runCronJob(cron.getPrn());
        List<Job> runs = client.getCronJobJobs(cron.getPrn(), new QueryBuilder()).getList();
        assertEquals(1, runs.size());
        assertEquals(cron.getPrn(), runs.get(0).getCronJobPrn());
        assertEquals(JobStatus.SUCCEEDED, runs.get(0).getStatus());
        assertArrayEquals(new String[]{"1", "2"}, client.preview("ns/sales.table", 5L, false).getData().get(0));
        Job run = runs.get(0);
        // The run's own dag, run and node ids locate its log, which reports one row read.
        String key = client.getJobLogKey(run.getDagId(), run.getRunId(), run.getNodeId()).get(0).getLogKey();
        assertTrue(client.getJobLog(run.getDagId(), run.getRunId(), run.getNodeId(), key).contains("read 1 rows"));
        // The ListElementQuery overload of getCronJobJobs returns the same single run as a plain
        // list.
        assertEquals(1, client.getCronJobJobs(cron.getPrn(), new ListElementQuery()).size());

        TableGroup group = new TableGroup();
        group.setPrn("ns/arrivals.table-group");
        client.createTableGroup(group);
        // Both files start with a header line; a_1 holds 2 data rows and a_2 holds 1.
        client.uploadData("/g/a_1.csv", new ByteArrayInputStream("sku,boxes\n1,2\n3,4".getBytes(StandardCharsets.UTF_8)));
        client.uploadData("/g/a_2.csv", new ByteArrayInputStream("sku,boxes\n5,6".getBytes(StandardCharsets.UTF_8)));
        CronJobFileRequest toGroup = cronRequest();
        // The copied request reads /g/ with the first line as schema and targets the table group
        // with a null schema, so the columns come from the headers.
        toGroup.getDataSource().setUrl("/g/");
        toGroup.getDataSource().setIsFirstLineSchema(true);
        toGroup.getDataTarget().setPrn(group.getPrn());
        toGroup.getDataTarget().setSchema(null);
        CronJob groupCron = client.createCronJob(toGroup);
        client.runCronJob(groupCron.getPrn());
        // After the first run the group holds one table of 3 lines, the 2 plus 1 data rows of both
        // files.
        List<Table> tables = client.getTableGroupsTables(group.getPrn(), new QueryBuilder()).getList();
        assertEquals(1, tables.size());
        assertEquals(3L, tables.get(0).getLineNum());
        // A second run adds another table to the group, so the total is 2.
        client.runCronJob(groupCron.getPrn());
        assertEquals(2L, client.getTableGroup(group.getPrn()).getTotalTable());

        // Cancelling disables the cron job and clears its next run time, after which runCronJob is
        // refused.
        CronJob cancelled = client.cancelCronJob(cron.getPrn());
        assertEquals(CronJobStatus.DISABLED, cancelled.getStatus());
        assertNull(cancelled.getSource().getNextTime());
        assertThrows(BadRequestException.class, () -> client.runCronJob(cron.getPrn()));
        client.deleteCronJob(cron.getPrn());
        assertNull(client.getCronJob(cron.getPrn()));
    }

    @Test
    void cronJobRequestRefused() throws Exception {
        // Without a name pattern the request is refused, and the check after it shows that nothing
        // was stored.
        CronJobFileRequest request = cronRequest();
        request.setNamePattern(null);
        TelamonClient client = StandInServer.client();
        assertThrows(BadRequestException.class, () -> client.createCronJob(request));
        assertEquals(0, client.getCronJobs(new QueryBuilder()).getTotal());
    }

    @Test
    void streamJobs() throws Exception {
        TelamonClient client = StandInServer.client();
        // The job reads topic events from the connect string host:9092 as csv, with the same
        // one-column schema as source and target.
        StreamJob stream = new StreamJob();
        stream.setPrn("ns/events.stream-job");
        stream.setName("events");
        stream.setKafkaConnect("host:9092");
        stream.setTopicName("events");
        stream.setStorageFormat(StorageFormat.csv);
        StreamJobAdvancedConfig config = new StreamJobAdvancedConfig();
        config.setSchema(List.of(new CommonSchemaTerm("id", "Int")));
        config.setTargetSchema(config.getSchema());
        stream.setAdvancedConfig(config);
        // previewStreamJob works on a job that was never created, and its meta joins connect
        // string and topic as host:9092/events.
        PreviewData preview = client.previewStreamJob(stream);
        assertEquals("id", preview.getSchema().get(0).getName());
        assertEquals("host:9092/events", preview.getMeta().get("kafkaConnect"));

        // A new stream job starts INITIALIZED. Start moves it to RUNNING and a second start is
        // refused, then stop moves it to TERMINATED.
        assertEquals(JobStatus.INITIALIZED, client.createStreamJob(stream, false).getStatus());
        assertEquals(JobStatus.RUNNING, client.startStreamJob(stream.getPrn()).getStatus());
        assertThrows(BadRequestException.class, () -> client.startStreamJob(stream.getPrn()));
        assertEquals(JobStatus.TERMINATED, client.stopStreamJob(stream.getPrn()).getStatus());
        // With "1" the log text begins with the stop entry; with null it also holds the entry for
        // reading the topic.
        assertTrue(client.getStreamJobLogs(stream.getPrn(), "1").startsWith("stopped after"));
        assertTrue(client.getStreamJobLogs(stream.getPrn(), null).contains("reading host:9092/events"));
        // The metrics come back as JSON text counting one start and one stop.
        assertTrue(client.getStreamJobMetrics(stream.getPrn()).contains("\"starts\":1,\"stops\":1"));
        assertEquals(JobStatus.TERMINATED, client.getStreamJob(stream.getPrn()).getStatus());
        assertEquals(1, client.getStreamJobs(new QueryBuilder().and(QueryBuilder.field("name", "events"))).getTotal());
        assertEquals(1, client.getStreamJobs(new ListElementQuery()).size());
        client.deleteStreamJob(stream.getPrn());
        assertNull(client.getStreamJob(stream.getPrn()));
    }
}
