/*
 * Lists the table storage backends with integer codes.
 */
package com.dravetor.pdms.telamon.enumeration;

public enum TableBackend {
    LINKOOP(0),
    RTIDB(1),
    HIVE(2);

    private final Integer value;

    TableBackend(Integer value) {
        this.value = value;
    }
}
