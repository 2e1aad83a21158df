/*
 * Named sample rows, each a string array, with their column schema.
 */
package com.dravetor.pdms.telamon.model;

import lombok.Data;

import java.util.List;

@Data
public class FeatureExtractInput {
    private String name;
    private List<String[]> samples;
    private List<CommonSchemaTerm> schema;
}
