/*
 * A label component that describes a rectangle by its top-left point, width, height and rotation,
 * along with a label content value. Its component type is fixed by the class instead of being
 * stored, and Jackson writes it out as component_type. Validation first runs the inherited tag
 * check and then checks only the rotation string.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.LabelComponentType;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Lombok's equals and hashCode use callSuper=false, so they compare only the fields declared here
 * and ignore any state inherited from LabelComponent.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@EqualsAndHashCode(callSuper = false)
public class BoundingBoxComponent extends LabelComponent {
    /***************************************
     * 
     * Prompt: 矩形框左上角
     *
     ***************************************/
    private LabelPoint point;

    /***************************************
     * 
     * Prompt: 宽度
     *
     ***************************************/
    private String width;

    /***************************************
     * 
     * Prompt: 高度
     *
     ***************************************/
    private String height;

    /***************************************
     * 
     * Prompt: 角度
     *
     ***************************************/
    private String rotation;

    /***************************************
     * 
     * Prompt: label的值
     *
     ***************************************/
    @JsonProperty("content_value")
    private String contentValue;

    /**
     * There is no backing field, so the builder and setters cannot change this value, and every
     * instance reports BOUNDING_BOX.
     */
    @Override
    @JsonProperty("component_type")
    public LabelComponentType getComponentType() {
        return LabelComponentType.BOUNDING_BOX;
    }

    @Override
    public void valid() {
        // The tag checks from LabelComponent run before the rotation check, and point, width,
        // height and contentValue are not checked here.
        super.validTags();
        ParamCheckUtils.checkStringNotNullOrEmpty(rotation, "BoundingBox component.rotation");
    }
}
