/*
 * Response pairing loaded FileData with its Job; Lombok supplies accessors, equals, hashCode,
 * toString and both constructors.
 */
package com.dravetor.pdms.telamon.v1.rest.response;

import com.dravetor.pdms.telamon.model.FileData;
import com.dravetor.pdms.telamon.model.Job;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class FileDataLoadResponse {

    private FileData fileData;
    private Job job;

}
