/*
 * Holds one source relation (prn, source id, module, detail and two timestamps) and checks it
 * before it is created. Only the four string fields have setters, so the timestamps can be set
 * only through the builder or the all-args constructor.
 */
package com.dravetor.pdms.telamon.model.relation;

import static com.dravetor.pdms.telamon.util.ParamCheckUtils.checkStringNotNullOrEmpty;
import static com.dravetor.pdms.telamon.util.ParamCheckUtils.checkTrue;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Slf4j
public class SrcRelation {
    @Setter
    private String prn;
    @Setter
    private String srcId;
    @Setter
    private String srcModule;
    @Setter
    private String srcDetail;

    private Date createTime;
    private Date updateTime;

    /**
     * Requires prn, srcId and srcModule to be non-empty and both timestamps to be unset. srcDetail
     * is not checked.
     */
    public void validWhenCreate() {
        checkStringNotNullOrEmpty(prn, "prn");
        checkStringNotNullOrEmpty(srcId, "srcId");
        checkStringNotNullOrEmpty(srcModule, "srcModule");

        checkTrue(createTime == null, "can't assign createTime");
        checkTrue(updateTime == null, "can't assign updateTime");

        // An unrecognised module is only logged at debug level and the record still passes.
        if (!ModuleHelper.isKnownModule(srcModule)) {
            log.debug("module {} is unknown", srcModule);
        }
    }

}
