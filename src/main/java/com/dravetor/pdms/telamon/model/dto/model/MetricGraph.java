/*
 * Pairs a name with two lists of doubles, train and validate; Lombok supplies accessors, builder
 * and constructors.
 */
package com.dravetor.pdms.telamon.model.dto.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MetricGraph {

  private String name;

  private List<Double> train;

  private List<Double> validate;

}
