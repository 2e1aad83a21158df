/*
 * Turns a JSON meta string into MetricGraph objects. parseMetricGraphs reads the "metricGraphs"
 * object and builds one graph per metric name. For each graph, parseValue pulls the "train" and
 * "valid" series out of arrays of pairs.
 */
package com.dravetor.pdms.telamon.util;

import com.dravetor.pdms.telamon.model.dto.model.MetricGraph;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelUtil {
    public static final String META_METRIC = "metricGraphs";
    public static final String META_METRIC_TRAIN_KEY = "train";
    public static final String META_METRIC_VALID_KEY = "valid";

    /**
     * A null or empty meta string returns an immutable empty list. Valid JSON with no
     * "metricGraphs" object returns an empty mutable list. Malformed JSON makes the JSONObject
     * constructor throw.
     */
    public static List<MetricGraph> parseMetricGraphs(String meta) {
        if (StringUtil.isNullOrEmpty(meta)) {
            return Collections.emptyList();
        }

        List<MetricGraph> graphs = Lists.newArrayList();

        JSONObject metaJson = new JSONObject(meta);
        JSONObject metricGraphs = metaJson.optJSONObject(META_METRIC);

        if (metricGraphs != null) {
            Set<String> metricNames = metricGraphs.keySet();

            metricNames.forEach(
                    (metricName) -> {
                        // getJSONObject throws if a metric's value is not an object. A missing
                        // series key gives an empty list instead.
                        List<Double> train = parseValue(META_METRIC_TRAIN_KEY, metricGraphs.getJSONObject(metricName));
                        List<Double> validate = parseValue(META_METRIC_VALID_KEY, metricGraphs.getJSONObject(metricName));
                        MetricGraph graphView = new MetricGraph();
                        graphView.setName(metricName);
                        graphView.setTrain(train);
                        graphView.setValidate(validate);
                        graphs.add(graphView);
                    }
            );
        }

        return graphs;
    }

    /**
     * Keeps the second element of each pair. For example, {"train":[[1,0.5],[2,0.4]]} gives [0.5,
     * 0.4]. An entry that is not an array becomes null, so positions stay aligned. getDouble(1)
     * throws if a pair is too short or not numeric.
     */
    private static List<Double> parseValue(String name, JSONObject metric) {
        if (StringUtil.isNullOrEmpty(name) || metric.optJSONArray(name) == null) {
            // The shared raw EMPTY_LIST is immutable, so callers cannot add to it.
            return Collections.EMPTY_LIST;
        } else {
            List<Double> values = Lists.newArrayList();
            JSONArray cords = metric.getJSONArray(name);
            for (int i = 0; i < cords.length(); i++) {
                JSONArray timesAndValue = cords.optJSONArray(i);
                if (timesAndValue == null) {
                    values.add(null);
                } else {
                    values.add(timesAndValue.getDouble(1));
                }
            }
            return values;
        }
    }

}
