/*
 * Holds the settings of one streaming job: its schedule, template and instance ids, status, Kafka
 * topic and connect address, storage format, backend, a free-form config map, the rtidb target
 * fields and a nested advanced config.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import java.util.Map;

/**
 * The generated equals and hashCode ignore every field inherited from BaseJob.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class StreamJob extends BaseJob {

  private Schedule schedule;

  private String templateId;

  private String instanceId;

  private JobStatus status;

  private Date updateTime;

  private JobType jobType;

  private String logUrl;

  private String topicName;

  private String transactionSchema;

  private StorageFormat storageFormat;

  private String backend;

  private String kafkaConnect;

  private Map<String, String> config;

  private String rtidbZookeeper;

  private String rtidbRootPath;

  private String rtidbTable;

  private String rtidbTimestampColumn;

  private StreamJobAdvancedConfig advancedConfig;
}
