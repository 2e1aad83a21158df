/*
 * Describes where a data load writes to and how load errors are handled, and checks that
 * description before use. valid() checks the prn first, then the schema for Table-type prns only,
 * then the optional groupPrn, which must be a TableGroup prn that prefixes prn. getGroupPrn falls
 * back to a group derived from prn, and needImport2Group relies on that derived value too.
 * getFormat always reports parquet whatever the format field holds.
 */
package com.dravetor.pdms.telamon.v1.rest.request.data;

import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import lombok.Data;
import org.springframework.util.StringUtils;

@Data
public class Target {

    private String prn;
    // 为空时由 prn 推导所属的 group
    private String groupPrn;
    private Boolean isOverwrite;
    private StorageFormat format = StorageFormat.parquet;

    // 问题处理机制
    private loadError typeError = loadError.SKIP;
    private loadError columnError = loadError.SKIP;
    private loadError jsonError = loadError.SKIP;
    /**
     * Has no default and valid() does not check it; each term pairs a name with an error string.
     */
    private List<LoadErrorTerm> customTypeErrors;

    private List<CommonSchemaTerm> schema;
    private Boolean generateImageGroup = false;

    /**
     * Returns true when every check passes; the group check runs last because it calls
     * prn.startsWith on the prn checked above.
     */
    public boolean valid() {
        ParamCheckUtils.checkStringNotNullOrEmpty(prn, "dataTarget prn");
        ParamCheckUtils.checkTrue(PRN.isValid(prn), String.format("dataTarget prn %s", prn));
        PRNType prnType = PRN.getType(prn);
        ParamCheckUtils.checkObjectNotNull(prnType, "dataTarget prn type");
        // only Table validate schema
        if (PRNType.Table.equals(prnType)) {
            this.validSchema();
        }

        // groupPrn 是否合法的简单校验
        this.validGroupPrn();
        return true;
    }

    public StorageFormat getFormat(){
        // 当前只支持格式读取、存储为 parquet
        return StorageFormat.parquet;
    }

    /**
     * Each term validates itself, then its name goes into a HashSet, so a repeated exact name
     * fails: for columns id, name, id the third add returns false and SCHEMA_DUPLICATE_COLUMNS is
     * thrown.
     */
    private boolean validSchema() {
        ParamCheckUtils.checkListNotNullOrEmpty(schema, "dataTarget schema");
        Set<String> columns = Sets.newHashSet();
        for (CommonSchemaTerm schemaTerm : schema) {
            schemaTerm.validAndException();
            if (!columns.add(schemaTerm.getName())) {
                throw new ProphetException(ProphetErrorCode.SCHEMA_DUPLICATE_COLUMNS,
                        String.format("dataTarget schema duplicate column %s", schemaTerm.getName()));
            }
        }
        return true;
    }

    private boolean validGroupPrn() {

        // 为空不判断
        if (StringUtils.isEmpty(groupPrn)){
            return true;
        }

        // 不是个合法的prn
        if (!PRN.isValid(groupPrn)) {
            throw new ProphetException(ProphetErrorCode.TARGET_GROUP_PRN_ERROR);
        }

        // 不是个合法的groupPrn，看groupPrn 的type是不是TableGroup
        if(!PRNType.TableGroup.equals(PRN.getType(groupPrn))){
            throw new ProphetException(ProphetErrorCode.TARGET_PRN_NOT_MATCH, "DataTarget groupPrn TYPE ERROR!");
        }

        // prn 必须以 groupPrn 开头
        if (!prn.startsWith(groupPrn)) {
            throw new ProphetException(ProphetErrorCode.TARGET_PRN_NOT_MATCH, String.format("prn [%s] is not match groupPrn [%s]!", prn, groupPrn));
        }

        return true;
    }

    /**
     * True even with groupPrn unset when a non-Graph group can be derived from prn; a Graph-type
     * group gives false.
     */
    public Boolean needImport2Group() {
        return getGroupPrn() != null;
    }

    /**
     * A non-empty groupPrn wins over the one derived from prn; a Graph-type result is dropped and
     * null is returned.
     */
    public String getGroupPrn() {
        String groupPrn = !StringUtils.isEmpty(this.groupPrn) ? this.groupPrn : PRN.getGroupPrn(this.prn);

        return PRN.getType(groupPrn) != PRNType.Graph ? groupPrn : null;
    }

    /**
     * Each of the three error-handling fields above defaults to SKIP.
     */
    public enum loadError {
        NULL,
        SKIP,
        TERMINATE
    }

    @Data
    public static class LoadErrorTerm {
        private String name;
        private String error;
    }

}
