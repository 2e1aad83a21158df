/*
 * Describes a request to export one identified object: its element type, the output storage
 * format, and free-form string job settings.
 */
package com.dravetor.pdms.telamon.model.audit.job;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;

import java.util.Map;

public interface IDataExportRequest {
    String getObjectName();
    String getObjectId();
    ElementType getElementType();
    StorageFormat getExportFileType();
    Map<String, String> getJobConf();

}
