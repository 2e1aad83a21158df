package com.dravetor.prophet.rest.exception;

import lombok.Getter;

/**
 * Base of the exceptions that DataManagerResponseInterceptor throws for a failed response. The
 * status is the one the server put in its error body, or 0 where the interceptor has none.
 */
@Getter
public class RestBaseException extends RuntimeException {
    /**
     * Final, so it is set once by a constructor; Lombok generates getStatus().
     */
    private final int status;

    public RestBaseException(int status, String message) {
        super(message);
        this.status = status;
    }

    /**
     * A status of 0 marks an exception that carries no server status.
     */
    public RestBaseException(String message) {
        this(0, message);
    }
}
