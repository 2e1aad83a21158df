/*
 * Label component for image tags: it reports IMAGE_TAG, which Jackson writes as component_type,
 * and validates only through the parent's tag check.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.LabelComponentType;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ImageTagComponent extends LabelComponent {

    @Override
    @JsonProperty(value = "component_type")
    public LabelComponentType getComponentType() {
        return LabelComponentType.IMAGE_TAG;
    }

    @Override
    public void valid() {
        super.validTags();
    }
}
