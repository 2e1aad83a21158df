package com.dravetor.pdms.telamon.model;

import lombok.Data;

/**
 * One partition of a table: the partition field's name and its value.
 */
@Data
public class Partition {
    private String name;
    /**
     * value is a string whatever the partition field's type is.
     */
    private String value;
}
