package com.dravetor.prophet.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * Error body of the data management server. A body that is not JSON is kept whole in msg.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataManagerErrorResponse {
    private int status;
    private String exceptionMessage;
    /**
     * Used as the fallback message, so if both fields are null the message is null.
     */
    private String msg;

    /**
     * Where the server sent no exceptionMessage, the message is msg.
     */
    public String getExceptionMessage() {
        return exceptionMessage == null ? msg : exceptionMessage;
    }
}
