/*
 * Turns a JSON array of named training curves into four lists of y values, choosing which curve
 * names to read from the task type and, for binary classification, from the algorithm name. The
 * constructor first scans every entry to remember each wanted "cords" array, then flattens each
 * one into its list; the Lombok constructors and builder set the lists directly instead.
 */
package com.dravetor.pdms.telamon.model.dto.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ModelGraph {
    /**
     * Main metric curve: AUC for binary classification, MSE for regression, accuracy for
     * multiclass; empty for any other task type.
     */
    private List<Double> train;
    private List<Double> validate;
    /**
     * Loss curves are filled only for binary classification and stay empty lists for other task
     * types.
     */
    private List<Double> trainLogloss;
    private List<Double> validateLogloss;

    /**
     * classify must be non-null because equals is called on it, while a null algorithmName selects
     * the logloss curves. Names match ignoring case, and when two entries share a wanted name the
     * later one wins, since each match overwrites the variable.
     */
    public ModelGraph(String classify, String algorithmName, JSONArray graphs) {
        Integer size = graphs.length();
        JSONArray trainInfo = null;
        JSONArray validateInfo = null;
        JSONArray trainLoglossInfo = null;
        JSONArray validateLoglossInfo = null;
        if (classify.equals("BINARY_CLASSIFICATION")) {
            for (int i = 0; i < size; i++) {
                // optString with a null default makes an entry without a name match nothing
                // instead of throwing; a matched entry lacking a "cords" array throws a
                // JSONException.
                if ("progressiveAuc".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                    trainInfo = graphs.getJSONObject(i).getJSONArray("cords");
                }
                if ("validationAuc".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                    validateInfo = graphs.getJSONObject(i).getJSONArray("cords");
                }

                // Example: "svm" reads progressiveHingeloss and validationHingeloss into the loss
                // lists, "dsn" reads progressiveLoss and validationLoss, and any other name reads
                // progressiveLogloss and validationLogloss.
                if (algorithmName != null && algorithmName.equals("svm")) {
                    if ("progressiveHingeloss".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                        trainLoglossInfo = graphs.getJSONObject(i).getJSONArray("cords");
                    }
                    if ("validationHingeloss".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                        validateLoglossInfo = graphs.getJSONObject(i).getJSONArray("cords");
                    }
                } else if (algorithmName != null && algorithmName.equals("dsn")) {
                    if ("progressiveLoss".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                        trainLoglossInfo = graphs.getJSONObject(i).getJSONArray("cords");
                    }
                    if ("validationLoss".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                        validateLoglossInfo = graphs.getJSONObject(i).getJSONArray("cords");
                    }
                } else {
                    if ("progressiveLogloss".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                        trainLoglossInfo = graphs.getJSONObject(i).getJSONArray("cords");
                    }
                    if ("validationLogloss".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                        validateLoglossInfo = graphs.getJSONObject(i).getJSONArray("cords");
                    }
                }
            }
        } else if (classify.equals("REGRESSION")) {
            for (int i = 0; i < size; i++) {
                if ("progressiveMse".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                    trainInfo = graphs.getJSONObject(i).getJSONArray("cords");
                }
                if ("validationMse".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                    validateInfo = graphs.getJSONObject(i).getJSONArray("cords");
                }
            }
        } else if (classify.equals("MULTICLASS_CLASSIFICATION")) {
            for (int i = 0; i < size; i++) {
                if ("progressiveAccuracy".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                    trainInfo = graphs.getJSONObject(i).getJSONArray("cords");
                }
                if ("validationAccuracy".equalsIgnoreCase(graphs.getJSONObject(i).optString("name", null))) {
                    validateInfo = graphs.getJSONObject(i).getJSONArray("cords");
                }
            }
        }
        // Created even when no curve matched, so after this constructor the getters return empty
        // lists, not null.
        this.train = new ArrayList<>();
        this.validate = new ArrayList<>();
        this.trainLogloss = new ArrayList<>();
        this.validateLogloss = new ArrayList<>();
        // each cord is a [x, y] pair; only the y value is kept
        for (int i = 0; null != trainInfo && i < trainInfo.length(); i++) {
            // A cord [3, 0.82] adds 0.82; a cord with fewer than two elements makes getDouble(1)
            // throw.
            Double value = trainInfo.getJSONArray(i).getDouble(1);
            train.add(value);
        }
        for (int i = 0; null != validateInfo && i < validateInfo.length(); i++) {
            Double value = validateInfo.getJSONArray(i).getDouble(1);
            validate.add(value);
        }
        for (int i = 0; null != trainLoglossInfo && i < trainLoglossInfo.length(); i++) {
            Double value = trainLoglossInfo.getJSONArray(i).getDouble(1);
            trainLogloss.add(value);
        }
        for (int i = 0; null != validateLoglossInfo && i < validateLoglossInfo.length(); i++) {
            Double value = validateLoglossInfo.getJSONArray(i).getDouble(1);
            validateLogloss.add(value);
        }
    }
}
