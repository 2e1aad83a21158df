/*
 * Lists the three data load modes, each tagged with a fixed integer code.
 */
package com.dravetor.pdms.telamon.model.audit.enumeration;

public enum DataLoadType {
    /**
     * The codes 0, 1 and 2 currently match declaration order, so reordering constants changes
     * ordinal() but not the stored code.
     */
    SINGLE(0), //导入一次
    CRON(1),   //定时导入
    STREAM(2); //流导入
    private Integer value;


    DataLoadType(Integer value) {
        this.value = value;
    }
}
