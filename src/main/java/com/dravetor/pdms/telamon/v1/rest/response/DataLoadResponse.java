package com.dravetor.pdms.telamon.v1.rest.response;

import com.dravetor.pdms.telamon.client.DataResponse;
import com.dravetor.pdms.telamon.model.Job;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Response for a table load: the loaded table or table group, and the job that loads it.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class DataLoadResponse extends DataResponse {
    /**
     * The job that runs the load, beside the table or group held by DataResponse.
     */
    private Job job;
}
