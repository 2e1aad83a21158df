/*
 * Describes a load of one or more files into a target element and exposes it as a job request.
 * valid checks that source and target are set, then defers to their own checks. The job getters
 * derive the object id and name from the target prn and report a single load with no cron job. The
 * data type defaults to Table, and subclasses override it. The nested FileSource holds how the
 * file is read and decodes hex-coded column separators.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.model.audit.job.IDataLoadRequest;
import com.dravetor.pdms.telamon.util.ASCIIUtil;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.google.common.base.Strings;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;
import java.util.Optional;

/**
 * 文件引入请求
 */
@Data
public class FileRequest implements JobRequest, IDataLoadRequest {
    @ApiModelProperty(value = "数据源", required = true)
    private FileSource dataSource;

    @ApiModelProperty(value = "数据目标", required = true)
    private Target dataTarget;

    private Map<String, String> config;

    @Override
    public Boolean valid() {
        // Both null checks come before the calls below, so a missing part throws a
        // ProphetException naming it instead of a NullPointerException.
        ParamCheckUtils.checkObjectNotNull(dataSource, "dataSource");
        ParamCheckUtils.checkObjectNotNull(dataTarget, "dataTarget");
        // FileSource.valid returns true or throws, so the result rests on dataTarget.valid.
        return dataSource.valid() && dataTarget.valid();
    }

    @Override
    public String getModule() {
        // Yields null when no source is set.
        return dataSource == null ? null : dataSource.getModule();
    }

    @Override
    public Optional<String> getCronPrn() {
        return Optional.empty();
    }

    @Override
    public String getObjectName() {
        // Needs dataTarget to be set; the name comes from parsing its prn.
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
        return ElementType.Table;
    }

    @Override
    public Protocol getProtocol() {
        // Unlike getModule, this needs dataSource to be set.
        return dataSource.getProtocol();
    }

    @Override
    public Map<String, String> getJobConf() {
        return config;
    }

    /**
     * Where the file is and how to read it.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class FileSource {
        @ApiModelProperty(value = "文件地址, 多个用 , 分割", required = true)
        private String url;

        @ApiModelProperty(value = "协议", required = true)
        private Protocol protocol;

        /**
         * Builder.Default keeps UTF-8 for sources made by the builder, which would otherwise leave
         * encoding null.
         */
        @Builder.Default
        @ApiModelProperty(value = "编码, 默认 UTF-8")
        private String encoding = "UTF-8";

        @ApiModelProperty(value = "文件格式")
        private StorageFormat fileType;

        @ApiModelProperty(value = "列分割符")
        private String columnSpliter;

        @ApiModelProperty(value = "第一行是否是表结构")
        private Boolean isFirstLineSchema;

        @ApiModelProperty(value = "上传前的协议")
        private Protocol originSourceProtocol;

        @ApiModelProperty(value = "上传前的文件名")
        private String originFileName;

        private String module;

        private String jobCronPrn;

        /**
         * A value starting with "0x" is read as hex and decoded, as FileConvertRequest does.
         */
        public String getColumnSpliter() {
            // Example: "0x7c" comes back as "|", while "," or null is returned unchanged.
            if (!Strings.isNullOrEmpty(columnSpliter) && columnSpliter.startsWith("0x")) {
                return ASCIIUtil.decodeHexString(columnSpliter);
            }
            return columnSpliter;
        }

        public boolean valid() {
            // Null and empty urls are both rejected.
            ParamCheckUtils.checkStringNotNullOrEmpty(url, "dataSource url");
            ParamCheckUtils.checkObjectNotNull(protocol, "dataSource protocol");
            return true;
        }
    }
}
