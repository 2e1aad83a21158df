/*
 * Checks how ModelUtil.parseMetricGraphs turns a metricGraphs JSON object into one MetricGraph per
 * key, with its train and valid series.
 */
package com.dravetor.pdms.telamon.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dravetor.pdms.telamon.model.dto.model.MetricGraph;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ModelUtilTest {
    @Test
    void parsesMetricGraphs() {
        // Only the second element of each [step, value] pair is kept, and the entry 7, which is
        // not a pair, becomes null in its place.
        assertEquals(List.of(new MetricGraph("auc", List.of(0.5, 0.75), Arrays.asList(0.25, null))),
                ModelUtil.parseMetricGraphs("{\"metricGraphs\":{\"auc\":{\"train\":[[0,0.5],[1,0.75]],\"valid\":[[0,0.25],7]}}}"));
        // A graph with no series gets empty lists, while JSON without metricGraphs, and null
        // input, give an empty list.
        assertEquals(List.of(new MetricGraph("loss", List.of(), List.of())),
                ModelUtil.parseMetricGraphs("{\"metricGraphs\":{\"loss\":{}}}"));
        assertEquals(List.of(), ModelUtil.parseMetricGraphs("{}"));
        assertEquals(List.of(), ModelUtil.parseMetricGraphs(null));
    }
}
