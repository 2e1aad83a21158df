/*
 * Summarises the references to one prn, grouped per referring module with a count, details and
 * owner ids, plus an overall size.
 */
package com.dravetor.pdms.telamon.model.relation;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RefRelationWithMoreInfo {

  private static final Logger log = LoggerFactory.getLogger(RefRelationWithMoreInfo.class);
  private String prn;
  private List<RefModuleInfo> refModuleInfo;
  private Long size;

  @Data
  public static class RefModuleInfo {

    private String refModule;
    private int count = 0;
    private List<RefRelationDetail> refDetail = new ArrayList<>();
    private List<String> refOwnerIds = new ArrayList<>();
  }

}
