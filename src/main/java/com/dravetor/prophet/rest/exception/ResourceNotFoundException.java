/*
 * Unchecked REST failure that keeps its given status; deleting an unknown prn raises it.
 */
package com.dravetor.prophet.rest.exception;

public class ResourceNotFoundException extends RestBaseException {
    public ResourceNotFoundException(int status, String message) {
        super(status, message);
    }
}
