package com.dravetor.pdms.telamon.enumeration;

/**
 * How long stored data is kept.
 */
public enum Persistence {
    // should never expire
    ALAWAYS(0),
    // inside job lifetime
    INJOB(1),
    // should expired after create a specified time
    EXPIRE_AFTER_CREATE(2),
    EXPIRE_BY_PARTITION_TIME(3);

    private final Integer value;

    Persistence(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
