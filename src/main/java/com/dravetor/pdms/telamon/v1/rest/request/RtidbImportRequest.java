/*
 * Carries the parameters of an rtidb import job: target table, zk endpoints and root path, source
 * file path, optional timestamp column and free-form config. Lombok @Data supplies the accessors,
 * equals, hashCode and toString.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import com.dravetor.pdms.telamon.util.ParamCheckUtils;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;
import java.util.Optional;

import lombok.Data;

@Data
public class RtidbImportRequest implements JobRequest {

  @ApiModelProperty(required = true, value = "rtidb表名称")
  private String table;

  @ApiModelProperty(required = true, value = "zk地址")
  private String zkEndpoints;

  @ApiModelProperty(required = true, value = "root path")
  private String zkRootPath;

  @ApiModelProperty(required = true, value = "文件的路径")
  private String source;

  @Deprecated
  @ApiModelProperty(required = true, value = "nsEndPoint")
  private String nsEndPoint;

  @ApiModelProperty(required = true, value = "rtidbTimestampColumn")
  private String rtidbTimestampColumn;

  private Map<String, String> config;

  /**
   * Only table, zkEndpoints, zkRootPath, source and a present rtidbTimestampColumn are checked;
   * nsEndPoint and config are not.
   */
  @Override
  public Boolean valid() {
    ParamCheckUtils.checkObjectNotNull(table, "table");
    ParamCheckUtils.checkObjectNotNull(zkEndpoints, "zkEndpoints");
    ParamCheckUtils.checkObjectNotNull(zkRootPath, "zkRootPath");
    ParamCheckUtils.checkObjectNotNull(source, "source");
    // rtidbTimestampColumn is optional: null skips the check, but a non-null value still goes
    // through checkStringNotNullOrEmpty.
    if (rtidbTimestampColumn != null) {
      ParamCheckUtils.checkStringNotNullOrEmpty(rtidbTimestampColumn, "rtidbTimestampColumn");
    }
    return true;
  }

  /**
   * This job type reports no module and no cron PRN to the JobRequest contract.
   */
  @Override
  public String getModule() {
    return null;
  }

  @Override
  public Optional<String> getCronPrn() {
    return Optional.empty();
  }
}
