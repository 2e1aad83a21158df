/*
 * Unchecked REST failure built from a message alone, leaving its status at 0.
 */
package com.dravetor.prophet.rest.exception;

public class GatewayTimeoutException extends RestBaseException {
    public GatewayTimeoutException(String message) {
        super(message);
    }
}
