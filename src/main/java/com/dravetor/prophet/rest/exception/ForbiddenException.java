/*
 * Unchecked REST failure that keeps the status passed in alongside its message.
 */
package com.dravetor.prophet.rest.exception;

public class ForbiddenException extends RestBaseException {
    public ForbiddenException(int status, String message) {
        super(status, message);
    }
}
