/*
 * Abstract base for label components that Jackson reads polymorphically: the component_type
 * property selects one of four subclasses, and on output each subclass's getComponentType supplies
 * that property. Subclasses implement valid(), which LabelResult calls once per component, and can
 * reuse validTags for the shared tag check.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.LabelComponentType;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * Incoming component_type text is matched against these names, so "POLYGON" yields a
 * PolygonComponent and an unlisted name has no subtype to map to.
 */
@Data
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "component_type")
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = BoundingBoxComponent.class, name = "BOUNDING_BOX"),
        @JsonSubTypes.Type(value = KeyPointComponent.class, name = "KEY_POINT"),
        @JsonSubTypes.Type(value = PolygonComponent.class, name = "POLYGON"),
        @JsonSubTypes.Type(value = ImageTagComponent.class, name = "IMAGE_TAG")
})
@NoArgsConstructor
public abstract class LabelComponent implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("component_type")
    public abstract LabelComponentType getComponentType();
    @JsonProperty("tag_values")
    protected List<String> tagValues;

    // The tag check is delegated to ParamCheckUtils, together with a descriptive label for the
    // field.
    public void validTags() {
        ParamCheckUtils.checkListNotNullOrEmpty(this.tagValues, "LabelResult.component tags");
    }

    public abstract void valid();

    public List<String> getTagValues() {
        return tagValues;
    }

    @JsonProperty("tag_values")
    public void setTagValues(List<String> tagValues) {
        this.tagValues = tagValues;
    }
}
