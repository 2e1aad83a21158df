/*
 * Holds an image group's image and labelled-image counts, resource status, package blob PRN,
 * repacking flag and search request; FieldDefaults makes the fields private.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import com.dravetor.pdms.telamon.v1.rest.request.ImageSearchRequest;
import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class ImageGroup extends Element {

    Long imageCount;

    Long labelImageCount;

    ResourceStatus resourceStatus;

    String packageBlobPrn;

    Boolean needRePacking;

    ImageSearchRequest imageSearchRequest;

}
