package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import com.dravetor.pdms.telamon.model.dto.model.MetricGraph;
import com.dravetor.pdms.telamon.util.ModelUtil;
import com.dravetor.pdms.telamon.util.StringUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A model entity whose metric curves live as JSON under "metricGraphs" in the inherited meta
 * string; the element type is fixed to Model by the constructor.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
public class Model extends Element {
    private String groupPrn;
    private Boolean weakReference = Boolean.FALSE;
    private ResourceStatus resourceStatus;
    private String algorithm;
    private ModelSchema schema;
    private Recipe recipe;
    private String framework;
    private String senario;
    // models are divided as two types: (1) standalone (2) disdributed.
    // the parentId of root-standanlone model = -1, the id of root-disdributed
    // model >=0, the parentId of those disdributed model in a group >= 0.
    private Long parentId = -1L;
    // supplements is for enumerate the distributed models inside, it is only
    // available for checking parentId=-1
    private List<Model> supplements = Lists.newArrayList();
    // for storing training report
    private String relatedReport;
    private String scorer;
    private Double trainScore;
    private String frameworkVersion;
    // This field corresponds to the files stored with [ModelFormat]. (e.g.
    // file.bin ==> [modelFormat].file.bin)
    private String modelFormat;
    private Date expiredTime;

    public Model() {
        setElementType(ElementType.Model);
    }

    /**
     * get metricGraph from meta field
     * 
     * @return List<MetricGraph>
     */
    @JsonIgnore
    public List<MetricGraph> getMetricGraph() {
        // Recomputed from meta on every call, so changes made by the metric setters show up here;
        // ignored by Jackson so it is never serialized as a property.
        return ModelUtil.parseMetricGraphs(getMeta());
    }

    /**
     * set the train values of a metric in the meta field
     * 
     * @param metricName
     * @param trainValues
     */
    @JsonIgnore
    public void setMetricTrainValues(String metricName, JSONArray trainValues) {
        setMetricTrainValueOrValidValue(metricName, "train", trainValues);
    }

    @JsonIgnore
    public void setMetricValidValues(String metricName, JSONArray validValues) {
        setMetricTrainValueOrValidValue(metricName, "valid", validValues);
    }

    public void addMetricTrainValue(Integer trainingNum, String metricName, Double trainValue) {
        addMetricTrainValueOrValidValue(trainingNum, metricName, "train", trainValue);
    }

    public void addMetricValidValue(Integer validNum, String metricName, Double validValue) {
        addMetricTrainValueOrValidValue(validNum, metricName, "valid", validValue);
    }

    /**
     * Every entry must be a two-element array, e.g. [[0, 0.5], [1, 0.7]]; anything else, including
     * a non-array entry, throws and leaves meta untouched.
     */
    private void validMetricValues(JSONArray values) {
        for (int i = 0; i < values.length(); i++) {
            JSONArray item = values.optJSONArray(i);
            if (item == null || item.length() != 2) {
                throw new RuntimeException(String.format("metrics value structure must like [ [ 0, 1 ], [ 0, 1 ] ] but not %s", values.toString()));
            }
        }
    }

    /**
     * Silently does nothing for a null or negative index or an empty metric name. Missing meta,
     * metricGraphs, metric or key array are created empty, so the first call on a fresh model
     * builds the whole path.
     */
    private void addMetricTrainValueOrValidValue(Integer times, String metricName, String key, Double value) {
        if (times == null || times < 0 || StringUtil.isNullOrEmpty(metricName)) {
            return;
        }
        // parse meta
        String meta = this.getMeta();
        if (StringUtil.isNullOrEmpty(meta)) {
            meta = "{}";
        }
        JSONObject metaJson = new JSONObject(meta);
        // parse metricGraph
        JSONObject metricGraphs = metaJson.optJSONObject("metricGraphs");
        if (metricGraphs == null) {
            metricGraphs = new JSONObject();
        }
        // parse metricName
        JSONObject metric = metricGraphs.optJSONObject(metricName);
        if (metric == null) {
            metric = new JSONObject();
        }
        // parse values
        JSONArray values = metric.optJSONArray(key);
        if (values == null) {
            values = new JSONArray();
        }
        JSONArray timesAndValue = new JSONArray();
        timesAndValue.put(times);
        timesAndValue.put(value);
        // The index is the position in the array, not an append: adding times=3 to an empty array
        // pads slots 0 to 2 with null and stores [3, value] at 3; repeating an index overwrites
        // the earlier pair.
        values.put(times.intValue(), timesAndValue);
        // put values into meta
        metric.put(key, values);
        // put metric into meta
        metricGraphs.put(metricName, metric);
        // put metricGraphs into meta
        metaJson.put("metricGraphs", metricGraphs);
        // set Meta
        this.setMeta(metaJson.toString());
    }

    /**
     * Replaces the whole train or valid array of one metric, leaving the other key and other
     * metrics in place; a null array or empty name is ignored.
     */
    private void setMetricTrainValueOrValidValue(String metricName, String key, JSONArray values) {
        if (StringUtil.isNullOrEmpty(metricName) || values == null) {
            return;
        }
        // Checked before meta is parsed so a malformed array never reaches meta.
        validMetricValues(values);
        // parse meta
        String meta = this.getMeta();
        if (StringUtil.isNullOrEmpty(meta)) {
            meta = "{}";
        }
        JSONObject metaJson = new JSONObject(meta);
        // parse metricGraph
        JSONObject metricGraphs = metaJson.optJSONObject("metricGraphs");
        if (metricGraphs == null) {
            metricGraphs = new JSONObject();
        }
        // parse metricName
        JSONObject metric = metricGraphs.optJSONObject(metricName);
        if (metric == null) {
            metric = new JSONObject();
        }
        // put values into meta
        metric.put(key, values);
        // put metric into meta
        metricGraphs.put(metricName, metric);
        // put metricGraphs into meta
        metaJson.put("metricGraphs", metricGraphs);
        // set Meta
        this.setMeta(metaJson.toString());
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @NoArgsConstructor
    public static class ModelSchema implements Serializable {
        private List<CommonSchemaTerm> key;
        private List<CommonSchemaTerm> value;

        /**
         * Copies both lists so later changes to the caller's lists do not alter the schema.
         */
        public ModelSchema(List<CommonSchemaTerm> key, List<CommonSchemaTerm> value) {
            this.key = Lists.newArrayList(key);
            this.value = Lists.newArrayList(value);
        }
    }
}
