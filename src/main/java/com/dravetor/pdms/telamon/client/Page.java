package com.dravetor.pdms.telamon.client;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of a listing: T is the list type, total counts all matches.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Page<T> {
    /**
     * T is the whole list type, such as List<Table>, not the element type.
     */
    private T list;
    private long total;
}
