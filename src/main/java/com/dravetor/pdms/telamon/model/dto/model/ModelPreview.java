/*
 * Carries one model preview as a Lombok data object: model configs, task type, run identity,
 * creator and timing, training sizes, full curves in graph and metricGraphs, and single-value
 * train and validation metrics.
 */
package com.dravetor.pdms.telamon.model.dto.model;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@ToString
public class ModelPreview {
    List<ModelConfig> modelConfigs;
    private String classify;
    private String dagName;
    private String dagId;
    private String algorithmName;
    private Date createTime;
    private String creator;
    private Long dimension;
    private Long classNum;
    private String trainTime;
    private Integer iterations;
    private ModelGraph graph;
    private List<MetricGraph> metricGraphs;
    private Double train;
    private Double validate;
    private Double trainLogloss;
    private Double validateLogloss;
    private List<ModelFeature> features;
}
