/*
 * Unchecked REST failure that keeps the status passed with its message; the tests raise it for an
 * invalid prn.
 */
package com.dravetor.prophet.rest.exception;

public class BadRequestException extends RestBaseException {
    public BadRequestException(int status, String message) {
        super(status, message);
    }
}
