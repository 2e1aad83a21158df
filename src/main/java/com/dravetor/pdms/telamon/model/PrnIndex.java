package com.dravetor.pdms.telamon.model;

import lombok.Data;

/**
 * One hit of the search over all prns.
 */
@Data
public class PrnIndex {
    private String prn;
    private String name;
    /**
     * type is free text here, not the ElementType enum.
     */
    private String type;
}
