/*
 * Generic reply envelope; its single data field carries the payload of type T.
 */
package com.dravetor.pdms.telamon.client;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The server's answer envelope: {"data": ...}.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Response<T> {
    private T data;
}
