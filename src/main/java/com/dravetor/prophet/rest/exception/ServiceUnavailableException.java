/*
 * Unchecked REST failure built only from a message, so its status is 0.
 */
package com.dravetor.prophet.rest.exception;

public class ServiceUnavailableException extends RestBaseException {
    public ServiceUnavailableException(String message) {
        super(message);
    }
}
