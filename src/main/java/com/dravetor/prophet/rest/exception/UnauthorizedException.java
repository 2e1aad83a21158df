/*
 * Unchecked REST failure that keeps the status it is given with the message.
 */
package com.dravetor.prophet.rest.exception;

public class UnauthorizedException extends RestBaseException {
    public UnauthorizedException(int status, String message) {
        super(status, message);
    }
}
