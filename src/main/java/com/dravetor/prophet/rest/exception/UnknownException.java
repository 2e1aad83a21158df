/*
 * Unchecked REST failure that keeps its given status, such as 409 for a duplicate create.
 */
package com.dravetor.prophet.rest.exception;

public class UnknownException extends RestBaseException {
    public UnknownException(int status, String message) {
        super(status, message);
    }
}
