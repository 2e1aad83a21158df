/*
 * Selects what a model download fetches: everything, only metadata, or only the model, each with
 * an integer code.
 */
package com.dravetor.pdms.telamon.enumeration;

public enum ModelDownloadMode {
    DOWNLOAD_ALL(0),
    DOWNLOAD_META(1),
    DOWNLOAD_MODEL(2);

    private Integer value;

    ModelDownloadMode(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
