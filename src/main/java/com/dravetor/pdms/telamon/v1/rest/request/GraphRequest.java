/*
 * Describes a job that loads graph data from an edge file source, with an optional vertex file
 * source, into a GraphTarget. valid() checks the vertex source only when the target also has a
 * vertex target, and then requires the edge source and the target. The module and protocol come
 * from the edge source, and the object id and name come from the target's PRN.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.model.audit.job.IDataLoadRequest;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.v1.rest.request.FileRequest.FileSource;
import com.dravetor.pdms.telamon.v1.rest.request.data.GraphTarget;
import com.dravetor.pdms.telamon.v1.util.PRN;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Map;
import java.util.Optional;

@Data
public class GraphRequest implements JobRequest, IDataLoadRequest {
    @ApiModelProperty(required = false, value = "点数据源")
    private FileSource vertexSource;
    @ApiModelProperty(required = true, value = "边数据源")
    private FileSource edgeSource;
    @ApiModelProperty(required = true, value = "图数据目标")
    private GraphTarget target;

    private Map<String, String> config;

    @Override
    public Boolean valid() {
        // 存在点目标才能导入点数据
        boolean withVertex = this.vertexSource != null && this.target != null && this.target.getVertexTarget() != null;
        if (withVertex) {
            ParamCheckUtils.checkObjectNotNull(vertexSource, "vertex source");
            vertexSource.valid();
        }
        ParamCheckUtils.checkObjectNotNull(edgeSource, "edge source");
        edgeSource.valid();

        // Runs after the edge source is validated, so a request missing both fails on the edge
        // source first.
        ParamCheckUtils.checkObjectNotNull(target, "graph target");

        target.valid();

        return true;
    }

    @Override
    public String getModule() {
        // Null-safe, unlike getProtocol, which reads edgeSource directly and relies on valid()
        // having required it.
        return edgeSource == null ? null : edgeSource.getModule();
    }

    @Override
    public Optional<String> getCronPrn() {
        return Optional.empty();
    }

    @Override
    public String getObjectName() {
        // Needs a non-null target and parses its PRN on every call to return only the name part.
        PRN prn = PRN.generatorThrowException(target.getPrn());
        return prn.getName();
    }

    @Override
    public String getObjectId() {
        return target.getPrn();
    }

    @Override
    public DataLoadType getDataLoadType() {
        return DataLoadType.SINGLE;
    }

    @Override
    public ElementType getDataType() {
        return ElementType.Graph;
    }

    @Override
    public Protocol getProtocol() {
        return edgeSource.getProtocol();
    }

    @Override
    public Map<String, String> getJobConf() {
        return config;
    }

}
