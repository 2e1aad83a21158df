package com.dravetor.pdms.telamon.v1.rest.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One file found at a checked url.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FileStatus {
    private String path;
    /**
     * Primitive fields, so a missing length or time reads as 0.
     */
    private long length;
    private boolean isDirectory;
    private long modificationTime;
}
