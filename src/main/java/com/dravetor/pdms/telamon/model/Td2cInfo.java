/*
 * Serializable data class that declares no fields of its own.
 */
package com.dravetor.pdms.telamon.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class Td2cInfo implements Serializable {
}
