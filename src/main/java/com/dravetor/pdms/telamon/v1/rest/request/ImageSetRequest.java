package com.dravetor.pdms.telamon.v1.rest.request;

import com.dravetor.pdms.telamon.enumeration.ElementType;

/**
 * 图像集引入请求: images from a file into an image set. Its source, target and checks are
 * FileRequest's.
 */
public class ImageSetRequest extends FileRequest {
    /**
     * Replaces FileRequest's Table, so this load produces an ImageSet.
     */
    @Override
    public ElementType getDataType() {
        return ElementType.ImageSet;
    }
}
