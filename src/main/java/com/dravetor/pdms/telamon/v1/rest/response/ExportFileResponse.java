/*
 * Reports the state of a file export with its url and related prns; deleteTime is a primitive long
 * that defaults to 0, while progress is a Double and may be null.
 */
package com.dravetor.pdms.telamon.v1.rest.response;

import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ExportFileResponse {
    private String url;
    private long deleteTime;
    private ResourceStatus resourceStatus;
    private Double progress;
    private String tablePrn;
    private String jobPrn;
    private String blobPrn;
    private String fileName;
}
