/*
 * Deprecated element carrying text content; its constructor stamps the element type Log.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Deprecated
public class Log extends Element {
    private String content;

    public Log() {
        setElementType(ElementType.Log);
    }
}
