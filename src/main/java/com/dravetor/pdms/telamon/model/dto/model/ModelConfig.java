/*
 * Data class in the model package that declares no fields.
 */
package com.dravetor.pdms.telamon.model.dto.model;

import lombok.Data;

@Data
public class ModelConfig {
}
