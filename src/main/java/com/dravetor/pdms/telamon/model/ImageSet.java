/*
 * Element for an image set, holding its image count, latest label, resource status and load
 * source. The constructor stamps the element type ImageSet, so a new instance reports it before
 * any field is set.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import com.dravetor.pdms.telamon.v1.rest.response.source.BaseDataSource;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A set of images and their labels.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ImageSet extends Element {
    private Long imageCount;
    private ImageSetLabel label;
    private ResourceStatus resourceStatus;
    private BaseDataSource dataSource;

    public ImageSet() {
        setElementType(ElementType.ImageSet);
    }
}
