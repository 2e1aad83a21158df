/*
 * Holds per-threshold classification metric lists as package-private fields, with no accessors or
 * behavior.
 */
package com.dravetor.pdms.telamon.model.dto.report;

import java.util.List;

class Gather {
    private List<Double> recallByThresholds;
    private List<Double> specificityByThresholds;
    private List<Double> precisionByThresholds;
    private List<Double> npvByThresholds;

    private List<Double> accuracyByThresholds;
    private List<Double> f1ScoreByThresholds;


}
