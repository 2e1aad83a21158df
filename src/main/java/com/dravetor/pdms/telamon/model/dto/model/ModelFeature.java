/*
 * Summarizes a named input as sample rows, schema columns, a line count and one flag per column
 * telling whether its name is in a given set. Two constructors fill these from either input type,
 * take the column count from the schema, then compute the flags.
 */
package com.dravetor.pdms.telamon.model.dto.model;

import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.FeatureExtractInput;
import com.dravetor.pdms.telamon.model.dto.table.TablePreview;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ModelFeature {

  private String name;

  private Long numOfLines;

  private Integer numOfSchema;

  private List<String[]> preview;

  private List<CommonSchemaTerm> schema;

  /**
   * Index i flags the column at schema position i.
   */
  private boolean[] featureInUse;

  public ModelFeature(FeatureExtractInput input, Set<String> usedFeatures, Long lineNum) {
    this.name = input.getName();
    this.preview = input.getSamples();
    this.schema = input.getSchema();
    this.numOfSchema = this.schema.size();
    this.numOfLines = lineNum;
    // Must come after the schema assignment, because the flags are computed from this.schema.
    this.featureInUse = buildFeatureInUse(usedFeatures);
  }

  public ModelFeature(TablePreview input, Set<String> usedFeatures, Long lineNum) {
    this.name = input.getName();
    this.preview = input.getPreview();
    this.schema = input.getSchema();
    this.numOfSchema = this.schema.size();
    this.numOfLines = lineNum;
    this.featureInUse = buildFeatureInUse(usedFeatures);
  }

  // Marks each schema column whose name is among the used features.
  private boolean[] buildFeatureInUse(Set<String> usedFeatures) {
    Integer size = this.schema.size();
    boolean[] featureInUse = new boolean[size];
    Arrays.fill(featureInUse, false);
    for (int i = 0; i < size; i++) {
      // For schema [id, age, city] and used names {age, zip}, the result is [false, true, false];
      // names with no matching column are ignored.
      if (usedFeatures.contains(this.schema.get(i).getName())) {
        featureInUse[i] = true;
      }
    }

    return featureInUse;
  }

}
