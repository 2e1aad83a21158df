/*
 * Links an owner in a module to the resource named by prn, with a detail record, and validates
 * that link before creation. The timestamps get no setters, and validWhenCreate requires both to
 * be null.
 */
package com.dravetor.pdms.telamon.model.relation;

import com.dravetor.pdms.telamon.util.ParamCheckUtils;

import java.util.Date;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RefRelation {

  private final static Logger log = LoggerFactory.getLogger(RefRelation.class);

  private String prn;

  private String refOwnerId;

  private String refModule;

  private RefRelationDetail refDetail;

  /**
   * The setter is suppressed, yet the builder and the all-args constructor can still fill this
   * field.
   */
  @Setter(AccessLevel.NONE)
  private Date createTime;

  @Setter(AccessLevel.NONE)
  private Date updateTime;

  public void validWhenCreate() {
    ParamCheckUtils.checkStringNotNullOrEmpty(prn, "prn");
    ParamCheckUtils.checkStringNotNullOrEmpty(refOwnerId, "refOwnerId");
    ParamCheckUtils.checkStringNotNullOrEmpty(refModule, "refModule");
    ParamCheckUtils.checkObjectNotNull(refDetail, "refDetail");
    ParamCheckUtils.checkTrue(createTime == null, "can't assign createTime");
    ParamCheckUtils.checkTrue(updateTime == null, "can't assign updateTime");
    if (refDetail != null) {
      refDetail.validWhenCreate();
    }
    // An unrecognised module is only logged at debug level, so it is not rejected here.
    if (!ModuleHelper.isKnownModule(refModule)) {
      log.debug("module {} is unknown", refModule);
    }
  }

}
