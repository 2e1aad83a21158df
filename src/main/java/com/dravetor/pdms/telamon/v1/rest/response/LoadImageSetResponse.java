/*
 * Pairs a loaded image set with its job, and Lombok supplies the accessors, equality and both
 * constructors.
 */
package com.dravetor.pdms.telamon.v1.rest.response;

import com.dravetor.pdms.telamon.model.ImageSet;
import com.dravetor.pdms.telamon.model.Job;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@Data
@NoArgsConstructor
public class LoadImageSetResponse {
    private ImageSet imageSet;
    private Job job;
}
