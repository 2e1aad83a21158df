/*
 * Requests the import of one model, carrying its metadata, a shallow-copy flag, a module and job
 * config. valid() requires the model, its url and framework, and a PRN whose type is Model. The
 * audit getters then use that PRN as the object id and its name part as the object name.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import static com.dravetor.pdms.telamon.util.ParamCheckUtils.checkObjectNotNull;
import static com.dravetor.pdms.telamon.util.ParamCheckUtils.checkStringNotNullOrEmpty;
import static com.dravetor.pdms.telamon.util.ParamCheckUtils.checkTrue;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.model.Model;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.model.audit.job.IDataLoadRequest;
import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import com.dravetor.pdms.telamon.v1.util.PRN;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Map;
import java.util.Optional;

/**
 * 模型导入
 */
@Data
public class ModelImportRequest implements JobRequest, IDataLoadRequest {

    /**
     * This request never carries a cron PRN.
     */
    @Override
    public Optional<String> getCronPrn() {
        return Optional.empty();
    }

    @ApiModelProperty(value = "模型信息", required = true)
    private Model model;

    @ApiModelProperty(value = "是否浅拷贝", required = true)
    private boolean shallow;

    private String module;

    private Map<String, String> config;

    @Override
    public Boolean valid() {
        // Must come first, because the following checks dereference model.
        checkObjectNotNull(model, "model");
        checkStringNotNullOrEmpty(model.getUrl(), "model url");
        checkStringNotNullOrEmpty(model.getFramework(), "framework");
        // Rejects a PRN of any type other than Model, for example a table PRN.
        checkTrue(PRNType.Model.equals(PRN.getType(model.getPrn())), "prn type");
        return true;
    }

    @Override
    public String getObjectName() {
        PRN prn = PRN.generatorThrowException(model.getPrn());
        return prn.getName();
    }

    @Override
    public String getObjectId() {
        return model.getPrn();
    }

    @Override
    public DataLoadType getDataLoadType() {
        return DataLoadType.SINGLE;
    }

    @Override
    public ElementType getDataType() {
        return ElementType.Model;
    }

    @Override
    public Protocol getProtocol() {
        // Returns null, unlike JDBCRequest, which reports DATABASE.
        return null;
    }

    @Override
    public Map<String, String> getJobConf() {
        return config;
    }
}
