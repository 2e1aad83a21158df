/*
 * Names the three outcomes of a delete, each holding an integer code; toString returns the
 * constant name.
 */
package com.dravetor.pdms.telamon.enumeration;

public enum DeleteStatus {
    Success(0),
    SkipByRefCountNonZero(1),
    FailedWhenImporting(2);

    private Integer value;

    DeleteStatus(Integer value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name();
    }
}
