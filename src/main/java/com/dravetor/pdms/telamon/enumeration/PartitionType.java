/*
 * Says whether a table is partitioned by time or not, with integer codes.
 */
package com.dravetor.pdms.telamon.enumeration;

public enum PartitionType {
    NONE(0),
    TIME(1);

    private Integer value;

    PartitionType(Integer value){
        this.value = value;
    }
}
