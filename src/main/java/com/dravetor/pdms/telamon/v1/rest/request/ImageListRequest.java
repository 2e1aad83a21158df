package com.dravetor.pdms.telamon.v1.rest.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 图片列表: the images of one image set or image group.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ImageListRequest {
    /**
     * Nothing here requires exactly one of the two prns to be set.
     */
    private String imageSetPrn;
    private String imageGroupPrn;
}
