package com.dravetor.pdms.telamon.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A key/value tag on the element named by prn.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ElementTag {
    /**
     * Carries the element's prn, so a tag can be read apart from Element.tags.
     */
    private String prn;
    private String key;
    private String value;
}
