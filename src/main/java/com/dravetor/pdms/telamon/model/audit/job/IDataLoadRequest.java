/*
 * Describes a request to load data into an identified object. It gives the element type, the
 * transfer protocol, and whether loading runs once, on a schedule or as a stream. Extra job
 * settings come as strings.
 */
package com.dravetor.pdms.telamon.model.audit.job;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;

import java.util.Map;

public interface IDataLoadRequest {
    String getObjectName();

    String getObjectId();

    ElementType getDataType();

    DataLoadType getDataLoadType();

    Protocol getProtocol();

    Map<String, String> getJobConf();
}
