/*
 * Holds the table, job and blob prn strings returned for a data-convert request; Lombok supplies
 * accessors and both constructors.
 */
package com.dravetor.pdms.telamon.v1.rest.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DataConvertResponse {
    private String tablePrn;
    private String jobPrn;
    private String blobPrn;
}
