/*
 * Data class in the instance package that declares no fields.
 */
package com.dravetor.pdms.telamon.model.dto.instance;

import lombok.Data;

@Data
public class LabelInfo {
}
