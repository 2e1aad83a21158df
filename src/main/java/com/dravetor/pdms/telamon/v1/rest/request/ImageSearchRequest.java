package com.dravetor.pdms.telamon.v1.rest.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 图片搜索: images of the given image sets, with a label of one of the tags.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ImageSearchRequest {
    /**
     * No checks are made; either list may arrive null or empty.
     */
    private List<String> imageSetPrns;
    private List<String> tags;
    private String template;
}
