/*
 * Lists resource states, coded 0 to 10, two of them deprecated.
 */
package com.dravetor.pdms.telamon.enumeration;

public enum ResourceStatus {
    PENDING(0),
    RUNNING(1),
    SUCCESS(2),
    FAIL(3),
    @Deprecated
    UNAVAILABLE(4),
    NOTIMPORT(5),
    IMPORTING(6),
    @Deprecated
    AVAILABLE(7),
    OFFLINE(8),
    DEPLOYING(9),
    ONLINE(10);

    private Integer value;

    ResourceStatus(Integer value) {
        this.value = value;
    }

    /**
     * A constant declared without an argument would get this constructor and keep value null.
     */
    ResourceStatus() {
    }
}
