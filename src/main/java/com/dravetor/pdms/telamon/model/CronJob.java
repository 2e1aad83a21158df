package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.v1.rest.response.source.CronJobFileSource;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import java.util.Map;

/**
 * A load that runs on a schedule; each run is a Job.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CronJob extends BaseJob {
    /**
     * The schedule's status uses CronJobStatus, apart from the JobStatus of each run.
     */
    private CronJobStatus status;
    private Schedule schedule;
    private CronJobFileSource source;
    private String targetPrn;
    private Date updateTime;
    private Map<String, String> config;
}
