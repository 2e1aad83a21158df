package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import java.util.Map;

/**
 * One run of a load, an export or a cron job.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Job extends BaseJob {
    /**
     * Uses JobStatus; a cron job has its own CronJobStatus type.
     */
    private JobStatus status;
    private JobType jobType;
    private DataLoadType dataLoadType;
    /**
     * The prn of the element the job works on.
     */
    private String objectId;
    private String cronJobPrn;
    private Date updateTime;
    private Map<String, String> config;
    private String dagId;
    /**
     * Boxed, so runId stays null when it is not set.
     */
    private Integer runId;
    private String nodeId;
}
