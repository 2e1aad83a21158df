/*
 * Lists time partition granularities from year down to minute, coded 0 to 4 in that order.
 */
package com.dravetor.pdms.telamon.enumeration;

public enum PartitionGranularityType {
    YEAR(0),
    MONTH(1),
    DAY(2),
    HOUR(3),
    MINUTE(4);

    private Integer value;

    PartitionGranularityType(Integer value){
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
