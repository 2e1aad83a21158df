/*
 * Key-point label component made of a single LabelPoint plus the inherited tag values, reported to
 * Jackson as KEY_POINT.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.LabelComponentType;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class KeyPointComponent extends LabelComponent {
    private LabelPoint point;

    @Override
    @JsonProperty("component_type")
    public LabelComponentType getComponentType() {
        return LabelComponentType.KEY_POINT;
    }

    /**
     * Only the tag list is checked; the point itself is not validated here.
     */
    @Override
    public void valid() {
        super.validTags();
    }
}
