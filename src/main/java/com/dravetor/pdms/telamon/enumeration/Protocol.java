/*
 * Lists storage and transfer protocols with integer codes, which skip 3.
 */
package com.dravetor.pdms.telamon.enumeration;

public enum Protocol {
    LOCAL(1),
    HDFS(2),
    DATABASE(4),
    FTP(5),
    HTTP(6),
    RTIDB(7),
    HIVE(8);

    private final int value;

    Protocol(int value) {
        this.value = value;
    }

    /**
     * Resolves by exact constant name; an unknown name throws IllegalArgumentException.
     */
    public static Protocol toEnum(String value) {
        return Protocol.valueOf(value);
    }

    public int getValue() {
        return value;
    }

}
