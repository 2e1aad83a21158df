/*
 * Reports a loaded model with its job's jobPrn string and JobStatus, rather than a whole job
 * object.
 */
package com.dravetor.pdms.telamon.v1.rest.response;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.model.Model;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@Data
@NoArgsConstructor
public class ModelLoadResponse {
    private Model model;
    private String jobPrn;
    private JobStatus jobStatus;
}
