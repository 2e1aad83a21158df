package com.dravetor.pdms.telamon.model;

import lombok.Data;

import java.util.Date;

/**
 * What jobs, cron jobs and stream jobs share.
 */
@Data
public class BaseJob {
    /**
     * Job and CronJob add their own status, update time and config.
     */
    private String prn;
    private String name;
    private String description;
    private Date createTime;
}
