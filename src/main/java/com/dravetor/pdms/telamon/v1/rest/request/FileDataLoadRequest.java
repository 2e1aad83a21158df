package com.dravetor.pdms.telamon.v1.rest.request;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.model.audit.job.IDataLoadRequest;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.v1.rest.request.FileRequest.FileSource;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.pdms.telamon.v1.util.PRN;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Map;
import java.util.Optional;

/**
 * 文件数据引入请求: a file kept whole as a FileData.
 */
@Data
public class FileDataLoadRequest implements JobRequest, IDataLoadRequest {
    @ApiModelProperty(value = "数据源", required = true)
    private FileSource dataSource;

    @ApiModelProperty(value = "数据目标", required = true)
    private Target dataTarget;

    private Map<String, String> config;

    @Override
    public Boolean valid() {
        ParamCheckUtils.checkObjectNotNull(dataSource, "dataSource");
        ParamCheckUtils.checkObjectNotNull(dataTarget, "dataTarget");
        return dataSource.valid() && dataTarget.valid();
    }

    @Override
    public String getModule() {
        return dataSource == null ? null : dataSource.getModule();
    }

    @Override
    public Optional<String> getCronPrn() {
        return Optional.empty();
    }

    @Override
    public String getObjectName() {
        PRN prn = PRN.generatorThrowException(dataTarget.getPrn());
        return prn.getName();
    }

    @Override
    public String getObjectId() {
        return dataTarget.getPrn();
    }

    @Override
    public DataLoadType getDataLoadType() {
        return DataLoadType.SINGLE;
    }

    @Override
    public ElementType getDataType() {
        return ElementType.FileData;
    }

    @Override
    public Protocol getProtocol() {
        return dataSource.getProtocol();
    }

    @Override
    public Map<String, String> getJobConf() {
        return config;
    }
}
