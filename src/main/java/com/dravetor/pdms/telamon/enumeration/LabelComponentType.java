/*
 * Names the kinds of label component and maps some of them to the model class that implements
 * each.
 */
package com.dravetor.pdms.telamon.enumeration;

import com.dravetor.pdms.telamon.model.BoundingBoxComponent;
import com.dravetor.pdms.telamon.model.ImageTagComponent;
import com.dravetor.pdms.telamon.model.KeyPointComponent;
import com.dravetor.pdms.telamon.model.LabelComponent;
import com.dravetor.pdms.telamon.model.PolygonComponent;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public enum LabelComponentType {
    BOUNDING_BOX,
    KEY_POINT,
    POLYGON,
    TEXT_CLASSIFICATION,
    TEXT_TAG,
    IMAGE_TAG;

    /**
     * Only four kinds have an entry; TEXT_CLASSIFICATION and TEXT_TAG are absent, so
     * getLabelComponentClass returns null for them.
     */
    private static final Map<LabelComponentType, Class> labelComponentMap =
            ImmutableMap
                    .<LabelComponentType, Class>builder()
                    .put(BOUNDING_BOX, BoundingBoxComponent.class)
                    .put(KEY_POINT, KeyPointComponent.class)
                    .put(POLYGON, PolygonComponent.class)
                    .put(IMAGE_TAG, ImageTagComponent.class)
                    .build();

    @Override
    public String toString() {
        return name();
    }

    /**
     * The map holds raw Class values, so the return narrows them to LabelComponent subclasses by
     * unchecked conversion.
     */
    public Class<? extends LabelComponent> getLabelComponentClass() {
        return labelComponentMap.get(this);
    }
}
