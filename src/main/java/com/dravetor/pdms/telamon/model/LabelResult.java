/*
 * Label result for one item, holding a confidence score, prn, label identifiers, a template name
 * and a list of polymorphic label components, serialized with Jackson and built through the Lombok
 * builder. fileName is left out of the JSON by @JsonIgnore. Validation has two levels: the
 * image-set checks, and the stricter create checks built on top of them.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LabelResult implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("confidence_score")
    private Integer confidenceScore;
    private String prn;
    @JsonIgnore
    private String fileName;
    private String labelGroupId;
    private String labelId;
    private String template;
    private List<LabelComponent> components;

    /**
     * Runs every image-set check first, then also requires labelGroupId.
     */
    public void validForCreate() {
        this.validForImageSet();
        ParamCheckUtils.checkStringNotNullOrEmpty(this.labelGroupId, "labelResult.labelGroupId");
    }

    public void validForImageSet() {
        ParamCheckUtils.checkObjectNotNull(this.confidenceScore, "labelResult.confidence_score");
        ParamCheckUtils.checkStringNotNullOrEmpty(this.prn, "labelResult.prn");
        ParamCheckUtils.checkStringNotNullOrEmpty(this.labelId, "labelResult.labelId");
        ParamCheckUtils.checkStringNotNullOrEmpty(this.template, "labelResult.template");

        // Runs before the loop; a null components list reaching forEach would throw
        // NullPointerException.
        ParamCheckUtils.checkListNotNullOrEmpty(this.components, "labelResult.components");
        this.components.forEach(LabelComponent::valid);
    }
}
