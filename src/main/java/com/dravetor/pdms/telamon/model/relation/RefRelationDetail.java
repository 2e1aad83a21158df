/*
 * Holds extra description of a reference; at creation only moduleNameCN must be non-empty, while
 * refDesc is left unchecked.
 */
package com.dravetor.pdms.telamon.model.relation;

import com.dravetor.pdms.telamon.util.ParamCheckUtils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RefRelationDetail {

  private String moduleNameCN;

  private String refDesc;

  /**
   * Called from RefRelation.validWhenCreate when its detail is present.
   */
  public void validWhenCreate() {
    ParamCheckUtils.checkStringNotNullOrEmpty(moduleNameCN, "moduleNameCN");
  }


}
