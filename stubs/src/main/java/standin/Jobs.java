/*
 * Stand-in for the Telamon data management server: jobs, cron jobs and stream jobs. The jobs are
 * the ones it recorded (for a load, a cron run, or as sent); their status moves as JobStatus allows
 * and their log is the lines it wrote for them. No scheduler or stream broker can be had: a cron run
 * loads the held files its source picks when asked to run, and a stream job answers from what the
 * stand-in holds of it (status, log lines, counters).
 */
package standin;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.model.BaseJob;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.CronJob;
import com.dravetor.pdms.telamon.model.CronJobStatus;
import com.dravetor.pdms.telamon.model.Job;
import com.dravetor.pdms.telamon.model.JobType;
import com.dravetor.pdms.telamon.model.LogEntry;
import com.dravetor.pdms.telamon.model.PreviewData;
import com.dravetor.pdms.telamon.model.Schedule;
import com.dravetor.pdms.telamon.model.StreamJob;
import com.dravetor.pdms.telamon.model.StreamJobAdvancedConfig;
import com.dravetor.pdms.telamon.model.Table;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import com.dravetor.pdms.telamon.v1.rest.request.CronJobFileRequest;
import com.dravetor.pdms.telamon.v1.rest.request.FileRequest;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.pdms.telamon.v1.rest.response.source.CronJobFileSource;
import com.dravetor.pdms.telamon.v1.rest.response.source.FileDataSource;
import com.dravetor.pdms.telamon.v1.rest.response.source.StreamDataSource;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class Jobs {
    private Jobs() {
    }

    static void register(StandIn s) {
        s.route("POST", "/v1/jobs", (req, space) -> Elements.create(space, "jobs",
                withStatus(req.body(ObjectNode.class), JobStatus.INITIALIZED), req.flag("upsert")));
        s.route("PUT", "/v1/jobs/cancel", (req, space) -> {
            Job job = space.get("jobs", req.need("prn"), Job.class);
            if (job.getStatus().isFinished()) {
                throw new StandIn.Fail(400, "job " + job.getPrn() + " is already " + job.getStatus());
            }
            job.setStatus(JobStatus.TERMINATED);
            return record(space, "jobs", job, "cancelled on request");
        });
        s.route("DELETE", "/v1/jobs/rollback", (req, space) -> {
            Job job = space.get("jobs", req.need("prn"), Job.class);
            if (job.getStatus() != JobStatus.SUCCEEDED) {
                throw new StandIn.Fail(400, "job " + job.getPrn() + " is " + job.getStatus() + ", not SUCCEEDED");
            }
            String object = job.getObjectId();
            List<String> dropped = space.rows.keySet().stream()
                    .filter(p -> p.equals(object) || object != null && object.equals(PRN.getGroupPrn(p)))
                    .collect(Collectors.toList());
            dropped.forEach(space.rows::remove);
            job.setStatus(JobStatus.ROLLBACKED);
            return record(space, "jobs", job, "rolled back: dropped the rows of " + dropped);
        });
        s.route("GET", "/v1/jobs/report", (req, space) -> {
            Job job = space.get("jobs", req.need("prn"), Job.class);
            StringBuilder report = new StringBuilder();
            report.append("job\t").append(job.getPrn()).append('\n')
                    .append("type\t").append(job.getJobType()).append(' ').append(job.getDataLoadType()).append('\n')
                    .append("object\t").append(job.getObjectId()).append('\n')
                    .append("status\t").append(job.getStatus()).append('\n');
            space.jobLogs.getOrDefault(job.getPrn(), List.of())
                    .forEach(l -> report.append("log\t").append(l).append('\n'));
            return new StandIn.Raw(report.toString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        });
        s.route("GET", "/v1/jobs/logkey", (req, space) -> {
            Job job = byRun(space, req);
            List<LogEntry> keys = new ArrayList<>();
            if (space.jobLogs.containsKey(job.getPrn())) {
                LogEntry entry = new LogEntry();
                entry.setLogKey(logKey(job));
                entry.setNodeId(job.getNodeId());
                keys.add(entry);
            }
            return keys;
        });
        s.route("GET", "/v1/jobs/logs", (req, space) -> {
            Job job = byRun(space, req);
            List<String> lines = space.jobLogs.get(job.getPrn());
            if (lines == null || !logKey(job).equals(req.need("logKey"))) {
                throw new ProphetException(ProphetErrorCode.LOG_NOT_FOUND, req.param("logKey"));
            }
            return String.join("\n", lines);
        });

        s.route("POST", "/v1/cron-jobs", (req, space) -> req.params.containsKey("upsert")
                ? Elements.create(space, "cron-jobs", withStatus(req.body(ObjectNode.class), CronJobStatus.ENABLED),
                req.flag("upsert"))
                : createCronJob(space, req.body(CronJobFileRequest.class)));
        s.route("PATCH", "/v1/cron-jobs", (req, space) -> reschedule(space,
                Space.convert(Elements.merge(space, "cron-jobs", req.body(ObjectNode.class)), CronJob.class)));
        s.route("PUT", "/v1/cron-jobs/cancel", (req, space) -> {
            CronJob cronJob = space.get("cron-jobs", req.need("prn"), CronJob.class);
            cronJob.setStatus(CronJobStatus.DISABLED);
            return reschedule(space, cronJob);
        });
        s.route("PUT", "/v1/cron-jobs/run", (req, space) -> {
            CronJob cronJob = space.get("cron-jobs", req.need("prn"), CronJob.class);
            if (cronJob.getStatus() != CronJobStatus.ENABLED || cronJob.getSource() == null) {
                throw new StandIn.Fail(400, "cron job " + cronJob.getPrn() + " is " + cronJob.getStatus()
                        + (cronJob.getSource() == null ? ", without a source" : ""));
            }
            run(space, cronJob);
            return reschedule(space, cronJob);
        });
        s.route("GET", "/v1/cron-jobs/jobs", (req, space) -> {
            String prn = Elements.existing(space, "cron-jobs", req.need("prn")).get("prn").asText();
            return Elements.page(space, space.collection("jobs").values().stream()
                    .filter(j -> prn.equals(j.path("cronJobPrn").asText())).collect(Collectors.toList()), req);
        });

        s.route("POST", "/v1/stream-jobs/preview", (req, space) -> preview(req.body(StreamJob.class)));
        s.route("POST", "/v1/stream-jobs", (req, space) -> {
            ObjectNode node = Elements.create(space, "stream-jobs",
                    withStatus(req.body(ObjectNode.class), JobStatus.INITIALIZED), req.flag("upsert"));
            StreamJob job = Space.convert(node, StreamJob.class);
            state(space, job.getPrn()).set("source", Store.MAPPER.valueToTree(StreamDataSource.newInstance(job)));
            return node;
        });
        s.route("PATCH", "/v1/stream-jobs/start", (req, space) -> {
            StreamJob job = space.get("stream-jobs", req.need("prn"), StreamJob.class);
            if (job.getStatus() == JobStatus.RUNNING) {
                throw new StandIn.Fail(400, "stream job " + job.getPrn() + " is already running");
            }
            if (job.getAdvancedConfig() != null) {
                job.getAdvancedConfig().runJobValid();
            }
            ObjectNode state = state(space, job.getPrn());
            StreamDataSource source = Space.convert(state.get("source"), StreamDataSource.class);
            state.put("starts", state.path("starts").asLong() + 1).put("runningSince", System.currentTimeMillis());
            job.setStatus(JobStatus.RUNNING);
            return record(space, "stream-jobs", job, "started: reading " + source.getKafkaConnect() + " as "
                    + source.getStorageFormat() + " into " + job.getBackend());
        });
        s.route("PATCH", "/v1/stream-jobs/stop", (req, space) -> {
            StreamJob job = space.get("stream-jobs", req.need("prn"), StreamJob.class);
            if (job.getStatus() != JobStatus.RUNNING) {
                throw new StandIn.Fail(400, "stream job " + job.getPrn() + " is " + job.getStatus() + ", not running");
            }
            ObjectNode state = state(space, job.getPrn());
            long ran = System.currentTimeMillis() - state.path("runningSince").asLong();
            state.put("stops", state.path("stops").asLong() + 1)
                    .put("runMillis", state.path("runMillis").asLong() + ran);
            state.remove("runningSince");
            job.setStatus(JobStatus.TERMINATED);
            return record(space, "stream-jobs", job, "stopped after " + ran + " ms");
        });
        s.route("GET", "/v1/stream-jobs/logs", (req, space) -> {
            String prn = Elements.existing(space, "stream-jobs", req.need("prn")).get("prn").asText();
            List<String> lines = space.jobLogs.getOrDefault(prn, List.of());
            String tail = req.param("tailLines", null);
            int from = tail == null ? 0 : Math.min(lines.size(), Math.max(0, lines.size() - Integer.parseInt(tail)));
            return String.join("\n", lines.subList(from, lines.size()));
        });
        s.route("GET", "/v1/stream-jobs/metrics", (req, space) -> {
            ObjectNode job = Elements.existing(space, "stream-jobs", req.need("prn"));
            ObjectNode state = state(space, job.get("prn").asText());
            ObjectNode metrics = Store.MAPPER.createObjectNode();
            metrics.set("status", job.get("status"));
            metrics.put("starts", state.path("starts").asLong());
            metrics.put("stops", state.path("stops").asLong());
            metrics.put("runMillis", state.path("runMillis").asLong() + (state.has("runningSince")
                    ? System.currentTimeMillis() - state.get("runningSince").asLong() : 0));
            metrics.put("logLines", space.jobLogs.getOrDefault(job.get("prn").asText(), List.of()).size());
            return Store.MAPPER.writeValueAsString(metrics);
        });
        s.route("DELETE", "/v1/stream-jobs", (req, space) -> {
            ObjectNode job = Elements.existing(space, "stream-jobs", req.need("prn"));
            String prn = job.get("prn").asText();
            if (JobStatus.RUNNING.name().equals(job.path("status").asText())) {
                throw new ProphetException(ProphetErrorCode.STREAM_JOB_HAS_RUNNING_JOB, Arrays.asList(prn, prn));
            }
            space.collection("stream-jobs").remove(prn);
            space.forget(prn);
            return job;
        });
    }

    private static ObjectNode withStatus(ObjectNode node, Enum<?> status) {
        if (!node.hasNonNull("status")) {
            node.put("status", status.name());
        }
        return node;
    }

    /**
     * Stores the job as changed and adds the line to its log.
     */
    private static ObjectNode record(Space space, String collection, BaseJob job, String line) {
        space.jobLogs.computeIfAbsent(job.getPrn(), p -> new ArrayList<>()).add(line);
        return space.put(collection, job);
    }

    /**
     * The job of the node run named by the dagId, runId and nodeId parameters.
     */
    private static Job byRun(Space space, Req req) {
        String dagId = req.need("dagId");
        String runId = req.need("runId");
        String nodeId = req.need("nodeId");
        return space.collection("jobs").values().stream()
                .filter(n -> dagId.equals(n.path("dagId").asText()) && runId.equals(n.path("runId").asText())
                        && nodeId.equals(n.path("nodeId").asText()))
                .findFirst().map(n -> Space.convert(n, Job.class))
                .orElseThrow(() -> new ProphetException(ProphetErrorCode.JOB_NOT_FOUND,
                        dagId + "/" + runId + "/" + nodeId));
    }

    private static String logKey(Job job) {
        return PRN.getName(job.getPrn()) + ".log";
    }

    /**
     * A cron job made from the request, valid() first: its prn is the source's jobCronPrn, or a new
     * one beside the target.
     */
    private static ObjectNode createCronJob(Space space, CronJobFileRequest request) {
        request.valid();
        String prn = request.getCronPrn().orElse(PRN.getNamespace(request.getObjectId()) + "/"
                + request.getObjectName() + "-" + space.next() + ".cron-job");
        CronJob cronJob = new CronJob();
        cronJob.setPrn(prn);
        cronJob.setName(request.getObjectName());
        cronJob.setStatus(CronJobStatus.ENABLED);
        cronJob.setSchedule(request.getSchedule());
        cronJob.setSource(CronJobFileSource.newInstance(request, prn));
        cronJob.setTargetPrn(request.getObjectId());
        cronJob.setConfig(request.getConfig());
        ObjectNode node = Elements.create(space, "cron-jobs", Store.MAPPER.valueToTree(cronJob), false);
        state(space, prn).set("dataSource", Store.MAPPER.valueToTree(request.getDataSource()));
        state(space, prn).set("dataTarget", Store.MAPPER.valueToTree(request.getDataTarget()));
        return reschedule(space, Space.convert(node, CronJob.class));
    }

    /**
     * Stores the cron job with its source following its schedule: the next run is an interval on
     * from now while it is enabled (a cron expression can't be read here), none otherwise.
     */
    private static ObjectNode reschedule(Space space, CronJob cronJob) {
        CronJobFileSource source = cronJob.getSource();
        if (source != null) {
            Schedule schedule = cronJob.getSchedule();
            source.setSchedule(schedule);
            long interval = schedule == null || !Strings.isNullOrEmpty(schedule.getCronExpression()) ? -1
                    : schedule.convertInterval2Ms();
            source.setNextTime(cronJob.getStatus() == CronJobStatus.ENABLED && interval >= 0
                    ? System.currentTimeMillis() + interval : null);
        }
        return space.put("cron-jobs", cronJob);
    }

    /**
     * Runs the cron job once: the held files under the source's urls whose name and path match its
     * patterns are loaded into its target as fileLoad loads them (with the request it was made of,
     * else its own source), the target table made anew each run, or a new table of each run in a
     * table group target. A Job records the run; with no file
     * picked, as the server's filter does, or with the load refused, the run fails.
     */
    private static void run(Space space, CronJob cronJob) {
        CronJobFileSource source = cronJob.getSource();
        FileDataSource fileSource = source.getFileSource();
        Pattern name = Pattern.compile(source.getNamePattern());
        Pattern path = source.getPathPattern() == null ? null : Pattern.compile(source.getPathPattern());
        List<String> picked;
        try {
            picked = Loads.paths(space, Strings.nullToEmpty(fileSource.getUrl())).stream()
                    .filter(f -> name.matcher(f.substring(f.lastIndexOf('/') + 1)).matches())
                    .filter(f -> path == null || path.matcher(f).matches()).collect(Collectors.toList());
        } catch (StandIn.Fail e) {
            picked = List.of();
        }
        List<String> lines = new ArrayList<>();
        lines.add("run of cron job " + cronJob.getPrn() + " into " + cronJob.getTargetPrn());
        picked.forEach(f -> lines.add("picked " + f));
        boolean loaded = false;
        if (picked.isEmpty()) {
            lines.add(new ProphetException(ProphetErrorCode.EMPTY_INPUT_URLS_BY_FILTER, fileSource.getUrl()).getMessage());
        } else {
            ObjectNode held = state(space, cronJob.getPrn());
            FileRequest.FileSource from = held.has("dataSource")
                    ? Space.convert(held.get("dataSource"), FileRequest.FileSource.class)
                    : FileRequest.FileSource.builder().protocol(fileSource.getProtocol())
                    .encoding(fileSource.getEncoding()).fileType(fileSource.getFileType()).build();
            from.setUrl(String.join(",", picked));
            Target target = held.has("dataTarget") ? Space.convert(held.get("dataTarget"), Target.class) : new Target();
            target.setPrn(PRN.getType(cronJob.getTargetPrn()) == PRNType.TableGroup
                    ? cronJob.getTargetPrn() + "/run_" + space.next() + ".table" : cronJob.getTargetPrn());
            target.setIsOverwrite(true);
            try {
                Table table = Loads.table(space, from, target, false);
                lines.add("read " + table.getLineNum() + " rows into " + table.getPrn());
                loaded = true;
            } catch (RuntimeException e) {
                lines.add("load refused: " + e.getMessage());
            }
        }
        JobType type = Loads.jobType(fileSource.getProtocol() == null ? Protocol.LOCAL : fileSource.getProtocol());
        Job job = space.newJob(type, DataLoadType.CRON, cronJob.getTargetPrn(),
                loaded ? JobStatus.SUCCEEDED : JobStatus.FAILED, lines.toArray(new String[0]));
        job.setCronJobPrn(cronJob.getPrn());
        space.put("jobs", job);
    }

    /**
     * What can be told of a stream job's data without a broker: its schema (checked), and its
     * source and settings as meta.
     */
    private static PreviewData preview(StreamJob job) {
        StreamJobAdvancedConfig config = job.getAdvancedConfig();
        ParamCheckUtils.checkObjectNotNull(config, "streamJob advanced config");
        config.valid();
        config.getSchema().forEach(CommonSchemaTerm::validAndException);
        StreamDataSource source = StreamDataSource.newInstance(job);
        PreviewData preview = new PreviewData();
        preview.setSchema(config.getTargetSchema() == null || config.getTargetSchema().isEmpty()
                ? config.getSchema() : config.getTargetSchema());
        preview.getMeta().putAll(config.advancedConfig());
        preview.getMeta().put("kafkaConnect", source.getKafkaConnect());
        preview.getMeta().put("storageFormat", String.valueOf(source.getStorageFormat()));
        preview.getMeta().put("columnSpliter", config.getColumnSpliter());
        preview.getMeta().put("lineSpliter", config.getLineSpliter());
        return preview;
    }

    /**
     * What the stand-in holds beside a stream or cron job: its source, load request and run counters.
     */
    private static ObjectNode state(Space space, String prn) {
        return space.states.computeIfAbsent(prn, k -> Store.MAPPER.createObjectNode());
    }
}
