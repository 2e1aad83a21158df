/*
 * Stand-in for the Telamon data management server: what one workspace holds. Elements are kept as
 * the JSON they were sent as, per collection and prn; files as bytes; a table's rows beside it.
 */
package standin;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.Job;
import com.dravetor.pdms.telamon.model.JobType;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.model.meta.JDBCTableMeta;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Space {
    /**
     * A table's rows and the schema they follow.
     */
    public static final class Rows {
        public final List<CommonSchemaTerm> schema;
        public final List<String[]> data;
        /**
         * The database table they were read from, where they were read from one.
         */
        public JDBCTableMeta tableMeta;

        public Rows(List<CommonSchemaTerm> schema, List<String[]> data) {
            this.schema = schema;
            this.data = data;
        }
    }

    private final Map<String, Map<String, ObjectNode>> collections = new ConcurrentHashMap<>();
    /**
     * Files by path, as uploaded or written by an export, and when each was stored.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, Long> fileTimes = new ConcurrentHashMap<>();
    /**
     * When a file with an expiry stops being served, in epoch milliseconds.
     */
    public final Map<String, Long> fileExpiry = new ConcurrentHashMap<>();
    /**
     * Rows of the tables that a load filled, by table prn.
     */
    public final Map<String, Rows> rows = new ConcurrentHashMap<>();
    /**
     * Bytes of an element's content (a model file, a report, an image set's package), by prn.
     */
    public final Map<String, byte[]> contents = new ConcurrentHashMap<>();
    /**
     * Log lines of each job, by job prn.
     */
    public final Map<String, List<String>> jobLogs = new ConcurrentHashMap<>();
    /**
     * What is held beside a stream or cron job (its source, load request, run counters), by prn.
     */
    public final Map<String, ObjectNode> states = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();

    /**
     * The elements of one collection ("tables", "models", ...), in the order they were made.
     */
    public synchronized Map<String, ObjectNode> collection(String name) {
        return collections.computeIfAbsent(name, n -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    public synchronized Map<String, Map<String, ObjectNode>> collections() {
        return new LinkedHashMap<>(collections);
    }

    /**
     * The element under prn in any collection, or null.
     */
    public ObjectNode find(String prn) {
        for (Map<String, ObjectNode> collection : collections().values()) {
            ObjectNode node = collection.get(prn);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * Stores the bytes as the file at path, stamped with the time.
     */
    public void keepFile(String path, byte[] bytes) {
        files.put(path, bytes);
        fileTimes.put(path, System.currentTimeMillis());
    }

    /**
     * Drops what is held for the prn beside its element: rows, content, log lines, state and tags.
     */
    public void forget(String prn) {
        rows.remove(prn);
        contents.remove(prn);
        jobLogs.remove(prn);
        states.remove(prn);
        collection("tags").values().removeIf(t -> prn.equals(t.path("prn").asText()));
    }

    public long next() {
        return sequence.incrementAndGet();
    }

    /**
     * Stores the element under its prn in the collection, stamping its create and update times.
     */
    public ObjectNode put(String collection, Object element) {
        ObjectNode node = Store.MAPPER.valueToTree(element);
        long now = System.currentTimeMillis();
        if (!node.hasNonNull("createTime")) {
            node.put("createTime", now);
        }
        node.put("updateTime", now);
        collection(collection).put(node.get("prn").asText(), node);
        return node;
    }

    public <T> T get(String collection, String prn, Class<T> type) {
        ObjectNode node = collection(collection).get(prn);
        if (node == null) {
            throw new StandIn.Fail(404, "no element " + prn);
        }
        return Store.MAPPER.convertValue(node, type);
    }

    /**
     * Records a job for the work on objectId, with its log lines, and answers it.
     */
    public Job newJob(JobType jobType, DataLoadType loadType, String objectId, JobStatus status,
                      String... logLines) {
        String namespace = PRN.getNamespace(objectId);
        Job job = new Job();
        long id = next();
        job.setPrn((namespace == null ? "standin" : namespace) + "/job-" + id + ".job");
        job.setName("job-" + id);
        job.setJobType(jobType);
        job.setDataLoadType(loadType);
        job.setObjectId(objectId);
        job.setStatus(status);
        job.setDagId("dag-" + id);
        job.setRunId(1);
        job.setNodeId("node-1");
        job.setCreateTime(new Date());
        job.setUpdateTime(job.getCreateTime());
        put("jobs", job);
        jobLogs.put(job.getPrn(), new ArrayList<>(Arrays.asList(logLines)));
        return job;
    }

    public static <T> T convert(JsonNode node, Class<T> type) {
        return Store.MAPPER.convertValue(node, type);
    }
}
