/*
 * Holds the global KS value with its cumulative positive and negative curves as x/y pairs.
 */
package com.dravetor.pdms.telamon.model.dto.report;

import lombok.Data;

import java.util.List;

@Data
class KS {
    private List<Double[]> positive;
    private List<Double[]> negative;

    public KS() {
    }

    private Double ks;
}
