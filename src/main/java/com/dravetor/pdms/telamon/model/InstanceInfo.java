/*
 * Serializable bean exposed as a Swagger model, holding a feature type code, field name lists, an
 * extraction script and its inputs; Lombok generates the accessors and both constructors.
 */
package com.dravetor.pdms.telamon.model;

import io.swagger.annotations.ApiModel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@ApiModel
@Data
@NoArgsConstructor
@AllArgsConstructor
public class InstanceInfo implements Serializable {
    private Integer featureType;
    private List<String> includedFields;
    private List<String> targetFields;
    private String featureExtractScript;
    private List<FeatureExtractInput> inputs;
}
