/*
 * Unchecked REST failure built from a message alone, so its status is 0.
 */
package com.dravetor.prophet.rest.exception;

public class ConnectionException extends RestBaseException {
    public ConnectionException(String message) {
        super(message);
    }
}
