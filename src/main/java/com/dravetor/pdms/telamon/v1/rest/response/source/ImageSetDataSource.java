/*
 * Load source recording where an image set's file came from, as a protocol and url, with IMAGE_SET
 * as its constant identity.
 */
package com.dravetor.pdms.telamon.v1.rest.response.source;

import com.dravetor.pdms.telamon.enumeration.Protocol;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The file an image set was loaded from.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ImageSetDataSource extends BaseDataSource {
    public static final String identity = "IMAGE_SET";

    private Protocol protocol;
    private String url;
}
