package com.dravetor.pdms.telamon.model;

import lombok.Data;

import java.util.Date;

/**
 * The label file last uploaded to an image set.
 */
@Data
public class ImageSetLabel {
    private String url;
    private String labelTemplate;
    /**
     * Boxed Long, so an unset size reads as null rather than 0.
     */
    private Long size;
    private Date updateTime;
}
