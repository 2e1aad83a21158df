package com.dravetor.pdms.telamon.model;

import lombok.Data;

/**
 * The key of one log of a job's node run, read with getJobLog.
 */
@Data
public class LogEntry {
    /**
     * nodeId names the node whose run wrote the log named by logKey.
     */
    private String logKey;
    private String nodeId;
}
