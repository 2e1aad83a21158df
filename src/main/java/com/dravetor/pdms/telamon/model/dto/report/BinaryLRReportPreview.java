/*
 * Converts a binary classifier's evaluation report JSON into chart-ready series for a preview
 * response. The constructor reads the AUC, the instance count, the confusion metrics and the KS
 * metrics. It passes each metric array to a builder, which decodes it with parseList and zips x
 * and y values with pair into [x, y] arrays. The ROC, PR, lift, KS and gain series are all built
 * once, during construction.
 */
package com.dravetor.pdms.telamon.model.dto.report;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import lombok.Data;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览返回结果 dto
 */
@Data
public class BinaryLRReportPreview {

    private List<Double[]> roc;
    private List<Double[]> pr;
    private List<Double[]> lift;
    private KS ks;
    private List<Double[]> gain;
    private Double trainAUC;
    private Long trainDataNum;
    private List<Double> instanceDataset;
    private List<String[]> preview;

    /**
     * Every key read here must be present with the expected JSON type. For a missing key, get
     * returns null and the chained call throws a NullPointerException; for a wrong type, the getAs
     * call throws.
     */
    public BinaryLRReportPreview(JsonObject reportDetail) {
        this.trainAUC = reportDetail.get("aucMetrics").getAsJsonObject().get("globalAuc").getAsDouble();
        this.trainDataNum = reportDetail.get("instanceMetrics").getAsJsonObject().get("totalInstance").getAsLong();

        JsonObject confusionMetrics = reportDetail.get("confusionMetrics").getAsJsonObject();
        JsonArray specificityByThresholds = confusionMetrics.get("specificityByThresholds").getAsJsonArray();
        JsonArray sensitivityByThresholds = confusionMetrics.get("sensitivityByThresholds").getAsJsonArray();
        JsonArray recallByThresholds = confusionMetrics.get("recallByThresholds").getAsJsonArray();
        JsonArray precisionByThresholds = confusionMetrics.get("precisionByThresholds").getAsJsonArray();
        JsonArray depthByThresholds = confusionMetrics.get("depthByThresholds").getAsJsonArray();
        JsonArray liftByThresholds = confusionMetrics.get("liftByThresholds").getAsJsonArray();
        JsonArray gainByThresholds = confusionMetrics.get("gainByThresholds").getAsJsonArray();

        JsonObject ksMetrics = reportDetail.get("ksMetrics").getAsJsonObject();
        JsonArray cumulativeGoodByThresholds = ksMetrics.get("cumulativeGoodByThresholds").getAsJsonArray();
        JsonArray cumulativeBadByThresholds = ksMetrics.get("cumulativeBadByThresholds").getAsJsonArray();
        Double globalKs = ksMetrics.get("globalKs").getAsDouble();


        this.roc = getRoc(specificityByThresholds, sensitivityByThresholds);
        this.pr = getPr(recallByThresholds, precisionByThresholds);
        this.lift = getLift(depthByThresholds, liftByThresholds);
        this.ks = getKs(globalKs, cumulativeGoodByThresholds, cumulativeBadByThresholds);
        this.gain = getGain(gainByThresholds);
    }

    /**
     * Each metric array must hold exactly one element whose string value is itself a JSON list of
     * numbers, such as "[0.1,0.5]". Gson's getAsString throws IllegalStateException on an array of
     * any other size, and the decoded string becomes a List of Double.
     */
    private List<Double> parseList(JsonArray jsonArray) {
        Type type = new TypeToken<List<Double>>() {
        }.getType();
        return new Gson().fromJson(jsonArray.getAsString(), type);
    }

    private List<Double[]> pair(List<Double> xAxis, List<Double> yAxis) {
        // Both axes must have the same length, or this throws IllegalArgumentException, so each
        // curve's two source arrays must line up index by index.
        Preconditions.checkArgument(xAxis.size() == yAxis.size());

        List<Double[]> result = new ArrayList<>();
        for (int i = 0; i < xAxis.size(); i++) {
            Double[] pair = new Double[2];
            pair[0] = xAxis.get(i);
            pair[1] = yAxis.get(i);
            result.add(pair);
        }

        return result;
    }

    private List<Double[]> getRoc(JsonArray specificityByThresholds, JsonArray sensitivityByThresholds) {
        List<Double> spec = parseList(specificityByThresholds);
        List<Double> sens = parseList(sensitivityByThresholds);

        // ROC x values are false positive rates, computed as 1 minus specificity: a specificity of
        // 0.75 gives 0.25, paired with the sensitivity at the same index.
        List<Double> falsePositiveRates = new ArrayList<>();
        for (Double specificity : spec) {
            falsePositiveRates.add(1 - specificity);
        }

        return pair(falsePositiveRates, sens);
    }

    private List<Double[]> getPr(JsonArray recallByThresholds, JsonArray precisionByThresholds) {
        List<Double> recall = parseList(recallByThresholds);
        List<Double> prec = parseList(precisionByThresholds);

        return pair(recall, prec);
    }


    private List<Double[]> getLift(JsonArray depthByThresholds, JsonArray liftByThresholds) {
        List<Double> depth = parseList(depthByThresholds);
        List<Double> lift = parseList(liftByThresholds);

        return pair(depth, lift);
    }

    private KS getKs(Double globalKs, JsonArray cumulativeGoodByThresholds, JsonArray cumulativeBadByThresholds) {

        KS ks = new KS();

        // The x axis is fixed at 101 points from 0.0 to 1.0 in steps of 0.01, computed as i *
        // 0.01, so some values carry floating-point rounding. Both cumulative lists must have
        // exactly 101 entries, or pair throws.
        List<Double> xAxis = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            xAxis.add(i * 0.01);
        }
        List<Double> good = parseList(cumulativeGoodByThresholds);
        List<Double> bad = parseList(cumulativeBadByThresholds);

        ks.setKs(globalKs);
        ks.setPositive(pair(xAxis, good));
        ks.setNegative(pair(xAxis, bad));
        return ks;
    }

    private List<Double[]> getGain(JsonArray gainByThresholds) {
        List<Double> gain = parseList(gainByThresholds);
        // Gain uses whole-number x positions 0 to 100, so the gain list must have exactly 101
        // entries.
        List<Double> xAxis = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            xAxis.add(Double.valueOf(i));
        }
        return pair(xAxis, gain);
    }

}
