/*
 * Describes a scheduled job that loads files from a source into a target, and presents it through
 * the JobRequest and IDataLoadRequest views. valid() checks the required fields before
 * validDataSource runs. The audit getters derive the object name and id from the target's PRN
 * while reporting a fixed CRON load of TableGroup data.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.model.Schedule;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.model.audit.job.IDataLoadRequest;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.pdms.telamon.v1.util.PRN;
import lombok.Data;

import java.util.Map;
import java.util.Optional;

@Data
public class CronJobFileRequest implements JobRequest, IDataLoadRequest {

    private FileRequest.FileSource dataSource;
    private Target dataTarget;
    private Schedule schedule;
    /**
     * 文件名过滤
     */
    private String namePattern;
    /**
     * 文件路径过滤
     */
    private String pathPattern;
    /**
     * 其他配置
     */
    private Map<String, String> config;

    @Override
    public Boolean valid() {
        ParamCheckUtils.checkStringNotNullOrEmpty(namePattern, "namePattern");
        ParamCheckUtils.checkObjectNotNull(dataSource, "dataSource");
        ParamCheckUtils.checkObjectNotNull(dataTarget, "dataTarget");
        // validDataSource dereferences dataSource, so it must come after the null checks; it
        // returns true whenever it returns, so the outcome rests on dataTarget.valid().
        return validDataSource() && dataTarget.valid();
    }

    @Override
    public String getModule() {
        // Tolerates a missing source, unlike getObjectName and getObjectId, which dereference
        // dataTarget.
        return dataSource == null ? null : dataSource.getModule();
    }

    @Override
    public Optional<String> getCronPrn() {
        return dataSource == null ? Optional.empty() : Optional.ofNullable(dataSource.getJobCronPrn());
    }

    private boolean validDataSource() {
        ParamCheckUtils.checkObjectNotNull(dataSource.getProtocol(), "dataSource protocol");
        ParamCheckUtils.checkObjectNotNull(dataSource.getFileType(), "dataSource fileType");
        // Only text files need a column splitter and a first-line-schema flag; other formats skip
        // these checks.
        if (StorageFormat.text.equals(dataSource.getFileType())) {
            ParamCheckUtils.checkTrue(dataSource.getColumnSpliter() != null, "dataSource columnSpliter");
            ParamCheckUtils.checkObjectNotNull(dataSource.getIsFirstLineSchema(), "dataSource isFirstLineSchema");
        }
        return true;
    }

    @Override
    public String getObjectName() {
        // Parses the target's PRN string and takes its name part.
        PRN prn = PRN.generatorThrowException(dataTarget.getPrn());
        return prn.getName();
    }

    @Override
    public String getObjectId() {
        return dataTarget.getPrn();
    }

    @Override
    public DataLoadType getDataLoadType() {
        return DataLoadType.CRON;
    }

    @Override
    public ElementType getDataType() {
        return ElementType.TableGroup;
    }

    @Override
    public Protocol getProtocol() {
        // The source's protocol, which valid() checked; it needs dataSource to be non-null.
        return dataSource.getProtocol();
    }

    @Override
    public Map<String, String> getJobConf() {
        return config;
    }
}
