/*
 * An Element subtype that adds no fields or behavior of its own.
 */
package com.dravetor.pdms.telamon.model;

public class Blob extends Element {
}
