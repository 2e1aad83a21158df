/*
 * Label component that describes a polygon by a list of points; its type comes from an override
 * rather than a field, and validation checks only the inherited tags.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.LabelComponentType;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PolygonComponent extends LabelComponent {

    private List<LabelPoint> pointList;

    /**
     * Constant return, written to JSON as component_type, so serialized output names the type even
     * though no field stores it.
     */
    @Override
    @JsonProperty("component_type")
    public LabelComponentType getComponentType() {
        return LabelComponentType.POLYGON;
    }

    /**
     * The pointList entries are not checked here.
     */
    @Override
    public void valid() {
        super.validTags();
    }
}
