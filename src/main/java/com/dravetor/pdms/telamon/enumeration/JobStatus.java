/*
 * Lists job lifecycle states with integer codes, resolves a state from its constant name, and
 * marks which states are terminal.
 */
package com.dravetor.pdms.telamon.enumeration;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

public enum JobStatus {
    INITIALIZED(0),
    RUNNING(1),
    SUCCEEDED(2),
    FAILED(3),
    TERMINATED(4),
    PENDING(5),
    ROLLBACKED(6),
    STARTING(7);

    /**
     * Keys come from the default toString, which is the constant name, so toEnum("RUNNING") gives
     * RUNNING and any other string, including lowercase, gives null.
     */
    private static final Map<String, JobStatus> JOB_STATUS_MAP =
            ImmutableMap
                    .<String, JobStatus>builder()
                    .put(INITIALIZED.toString(),INITIALIZED)
                    .put(RUNNING.toString(),RUNNING)
                    .put(SUCCEEDED.toString(),SUCCEEDED)
                    .put(FAILED.toString(),FAILED)
                    .put(TERMINATED.toString(),TERMINATED)
                    .put(PENDING.toString(),PENDING)
                    .put(STARTING.toString(),STARTING)
                    .put(ROLLBACKED.toString(), ROLLBACKED)
                    .build();

    /**
     * Terminal states; INITIALIZED, RUNNING, PENDING and STARTING are not in it, so isFinished is
     * false for them.
     */
    private static final Set<JobStatus> FINISHED_STATUS = ImmutableSet.<JobStatus>builder()
            .add(SUCCEEDED)
            .add(FAILED)
            .add(TERMINATED)
            .add(ROLLBACKED)
            .build();

    public Boolean isFinished(){
        return FINISHED_STATUS.contains(this);
    }
    
    /**
     * Public and non-final, so callers can read it directly as well as through getValue.
     */
    public int value;

    JobStatus(int value){
        this.value = value;
    }

    public static JobStatus toEnum(String value){
        return JOB_STATUS_MAP.get(value);
    }

    public int getValue() {
        return value;
    }
}
