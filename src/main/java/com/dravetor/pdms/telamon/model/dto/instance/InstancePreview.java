/*
 * Carries an instance preview as plain fields: text descriptors, counts, and label and feature
 * lists; Lombok generates accessors, equality, a builder and both constructors.
 */
package com.dravetor.pdms.telamon.model.dto.instance;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class InstancePreview {

  private String uri;

  private String name;

  private String instanceType;

  private String instanceFormat;

  private String targetSourceSchema;

  /**
   * Counts are boxed Longs, so they stay null when the builder or no-arg constructor leaves them
   * unset.
   */
  private Long numOfTargetType;

  private List<LabelInfo> labels;

  private String featureType;

  private Long featureDimension;

  private Long numFeatures;

  private Long numNullFeatures;

  private List<FeatureInfo> features;
}
