/*
 * Describes a job that exports one table, named by exportTablePrn, to files in the chosen storage
 * format, with its delimiters, encoding, output path, file size hint and retention time. The same
 * object serves as the job request, through valid(), and as the export request, whose getters
 * mostly hand back its own fields. Lombok @Data generates the remaining accessors; the getters
 * written here take the place of the generated ones.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.model.audit.job.IDataExportRequest;
import com.dravetor.pdms.telamon.util.ASCIIUtil;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.google.common.base.Strings;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

@Data
public class FileConvertRequest implements JobRequest, IDataExportRequest {

    @ApiModelProperty(required = true, value = "高级参数")
    private Map<String, String> config;

    @ApiModelProperty(value = "编码, 默认 UTF-8")
    private String encoding = "UTF-8";

    @ApiModelProperty(required = true, value = "导出类型")
    private StorageFormat storageFormat;

    @ApiModelProperty(value = "行分割符")
    private String lineSpliter = "\n";

    @ApiModelProperty(value = "列分割符")
    private String columnSpliter = ",";

    @ApiModelProperty(value = "导出文件首行是否为 schema")
    private Boolean isFirstLineSchema = false;

    /**
     * Defaults to one day, which is 86,400 seconds.
     */
    @ApiModelProperty(value = "生命周期(s)")
    private long timeToDelete = TimeUnit.DAYS.toSeconds(1);

    @ApiModelProperty(value = "需要导出的TablePrn")
    private String exportTablePrn;

    @ApiModelProperty(value = "来自web前端展示的需求")
    private Boolean withShowTag = true;

    @ApiModelProperty(value = "指定导出地址")
    private String outPutPath;

    /**
     * 500 * 1024 is int arithmetic, and multiplying by 1024l makes the product long (524,288,000),
     * which lets it box to Long.
     */
    @ApiModelProperty(value = "指定路径下单个文件大小, 预估值, 不一定完全准确")
    private Long singleFileSize = 500 * 1024 * 1024l;

    public String getLineSpliter() {
        // Only a lowercase "0x" prefix triggers ASCIIUtil decoding. "0X…", plain text, null and
        // empty values are returned unchanged.
        if (!Strings.isNullOrEmpty(lineSpliter) && lineSpliter.startsWith("0x")) {
            return ASCIIUtil.decodeHexString(lineSpliter);
        }
        return lineSpliter;
    }

    public String getColumnSpliter() {
        if (!Strings.isNullOrEmpty(columnSpliter) && columnSpliter.startsWith("0x")) {
            return ASCIIUtil.decodeHexString(columnSpliter);
        }
        return columnSpliter;
    }

    @Override
    public Boolean valid() {
        // Checks presence only. The delimiter checks look at the raw fields, so a hex value is not
        // decoded or checked here.
        ParamCheckUtils.checkObjectNotNull(storageFormat, "storageFormat");
        ParamCheckUtils.checkObjectNotNull(lineSpliter, "lineSpliter");
        ParamCheckUtils.checkObjectNotNull(columnSpliter, "columnSpliter");
        return true;
    }

    @Override
    public String getModule() {
        return null;
    }

    @Override
    public Optional<String> getCronPrn() {
        return Optional.empty();
    }

    @Override
    public String getObjectName() {
        // Parses the PRN to return just its name, while getObjectId returns the full PRN string. A
        // null exportTablePrn goes straight into the parser.
        PRN prn = PRN.generatorThrowException(exportTablePrn);
        return prn.getName();
    }

    @Override
    public String getObjectId() {
        return exportTablePrn;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.Table;
    }

    @Override
    public Map<String, String> getJobConf() {
        // Returns the same config map as getConfig, so both callers share one instance.
        return config;
    }

    @Override
    public StorageFormat getExportFileType() {
        return getStorageFormat();
    }

    @Override
    public Map<String, String> getConfig() {
        return config;
    }
}
