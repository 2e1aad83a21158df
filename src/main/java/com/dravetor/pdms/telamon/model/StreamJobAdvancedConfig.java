/*
 * Carries the parsing and loading settings of a stream job. The separator getters fill in defaults
 * and decode values written in hex, advancedConfig turns the error and overwrite settings into a
 * string map, and the two validation methods check that the schemas are present before the config
 * is used.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.util.ASCIIUtil;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.util.StringUtil;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Map;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class StreamJobAdvancedConfig {

  private String columnSpliter;

  private String lineSpliter;

  /**
   * Both error policies start as SKIP, so advancedConfig emits them unless a caller sets them to
   * null.
   */
  private Target.loadError typeError = Target.loadError.SKIP;

  private Target.loadError columnError = Target.loadError.SKIP;

  private List<CommonSchemaTerm> schema;

  private List<CommonSchemaTerm> targetSchema;

  private String sql;

  private Boolean isOverwrite;

  public void valid() {
    ParamCheckUtils.checkListNotNullOrEmpty(schema, "streamJob advanced config schema");
  }

  /**
   * Only non-null settings become entries, so with the defaults and no overwrite flag the map is
   * type_error=SKIP and column_error=SKIP.
   */
  public Map<String, String> advancedConfig() {
    Map<String, String> config = Maps.newHashMap();
    if(typeError != null) {
      config.put("type_error", typeError.name());
    }
    if(columnError != null) {
      config.put("column_error", columnError.name());
    }
    if(isOverwrite != null) {
      config.put("isOverwrite", isOverwrite.toString());
    }
    return config;
  }

  /**
   * A null or empty separator is replaced by a comma and written back to the field. A value
   * starting with 0x is returned decoded by ASCIIUtil, while the field keeps the hex form.
   */
  public String getColumnSpliter() {
    if(StringUtil.isNullOrEmpty(columnSpliter)) {
      columnSpliter = ",";
    }
    if(!Strings.isNullOrEmpty(columnSpliter) && columnSpliter.startsWith("0x")) {
      return ASCIIUtil.decodeHexString(columnSpliter);
    }
    return columnSpliter;
  }

  /**
   * Follows the same rules as the column separator, with a newline as the default.
   */
  public String getLineSpliter() {
    if(StringUtil.isNullOrEmpty(lineSpliter)) {
      lineSpliter = "\n";
    }
    if(!Strings.isNullOrEmpty(lineSpliter) && lineSpliter.startsWith("0x")) {
      return ASCIIUtil.decodeHexString(lineSpliter);
    }
    return lineSpliter;
  }

  /**
   * Running a job needs a non-empty targetSchema as well as the schema checked by valid.
   */
  public void runJobValid() {
    valid();
    ParamCheckUtils.checkListNotNullOrEmpty(targetSchema, "streamJob advanced config target schema");
  }
}
