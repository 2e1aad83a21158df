/*
 * Holds the filter criteria of a relation search: a PRN list, a module list, and either an id
 * prefix or an explicit id list. valid() checks these criteria and throws ProphetException with
 * BAD_PARAMS at the first rule that fails. Instances are built through the no-arg constructor and
 * setters, the all-args constructor, or the nested builder. None of these paths runs validation,
 * so callers must invoke valid() before using the request.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;

import java.util.List;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class RelationSearchRequest {
  private List<String> prns;
  private List<String> modules;
  private String idPrefix;
  private List<String> ids;
  /**
   * Upper bound of 200 entries, applied separately to ids, prns and modules; a list of exactly 200
   * passes, a list of 201 is rejected.
   */
  private final Integer MAX_IN_QUERY_SIZE = 200;

  /**
   * Rules are checked in a fixed order, and the first one broken throws, so a request that breaks
   * several rules reports only the earliest.
   */
  public void valid() {
    ParamCheckUtils.checkObjectNotNull(this, "request");
    // Rejects only when all four are null; an empty list or an empty string counts as assigned, so
    // prns = [] with everything else null passes this check.
    if(prns == null && modules == null && idPrefix == null && ids == null) {
      throw new ProphetException(ProphetErrorCode.BAD_PARAMS, "must assign any params");
    }
    // Spring's isEmpty treats null and empty alike, so idPrefix "" together with a non-empty ids
    // list is allowed; only two non-empty values conflict.
    if(!StringUtils.isEmpty(idPrefix) && !CollectionUtils.isEmpty(ids)) {
      throw new ProphetException(ProphetErrorCode.BAD_PARAMS, "ids conflict to idPrefix, only assign one of them");
    }
    if(!CollectionUtils.isEmpty(ids) && ids.size() > MAX_IN_QUERY_SIZE) {
      throw new ProphetException(ProphetErrorCode.BAD_PARAMS, String.format("ids size must less than %s", MAX_IN_QUERY_SIZE));
    }
    if(!CollectionUtils.isEmpty(prns) && prns.size() > MAX_IN_QUERY_SIZE) {
      throw new ProphetException(ProphetErrorCode.BAD_PARAMS,  String.format("prns size must less than %s", MAX_IN_QUERY_SIZE));
    }
    if(!CollectionUtils.isEmpty(modules) && modules.size() > MAX_IN_QUERY_SIZE) {
      throw new ProphetException(ProphetErrorCode.BAD_PARAMS,  String.format("modules size must less than %s", MAX_IN_QUERY_SIZE));
    }
  }

  public static RelationSearchRequestBuilder builder() {
    return new RelationSearchRequestBuilder();
  }

  public RelationSearchRequest() {}

  public RelationSearchRequest(List<String> prns, List<String> modules, String idPrefix, List<String> ids) {
    this.prns = prns;
    this.modules = modules;
    this.idPrefix = idPrefix;
    this.ids = ids;
  }

  public List<String> getPrns() {
    return prns;
  }

  public void setPrns(List<String> prns) {
    this.prns = prns;
  }

  public List<String> getModules() {
    return modules;
  }

  public void setModules(List<String> modules) {
    this.modules = modules;
  }

  public String getIdPrefix() {
    return idPrefix;
  }

  public void setIdPrefix(String idPrefix) {
    this.idPrefix = idPrefix;
  }

  public List<String> getIds() {
    return ids;
  }

  public void setIds(List<String> ids) {
    this.ids = ids;
  }

  public static class RelationSearchRequestBuilder {
    private List<String> prns;
    private List<String> modules;
    private String idPrefix;
    private List<String> ids;

    RelationSearchRequestBuilder() {}

    public RelationSearchRequestBuilder prns(List<String> prns) {
      this.prns = prns;
      return this;
    }

    public RelationSearchRequestBuilder modules(List<String> modules) {
      this.modules = modules;
      return this;
    }

    public RelationSearchRequestBuilder idPrefix(String idPrefix) {
      this.idPrefix = idPrefix;
      return this;
    }

    public RelationSearchRequestBuilder ids(List<String> ids) {
      this.ids = ids;
      return this;
    }

    /**
     * Passes the stored list references straight to the all-args constructor and does not call
     * valid(), so validation is left to the caller.
     */
    public RelationSearchRequest build() {
      return new RelationSearchRequest(prns, modules, idPrefix, ids);
    }

    public String toString() {
      return "RelationSearchRequest.RelationSearchRequestBuilder(prns=" + this.prns + ", modules=" + this.modules + ", idPrefix=" + this.idPrefix + ", ids=" + this.ids + ")";
    }
  }
}
