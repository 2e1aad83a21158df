/*
 * One point of a label, with both coordinates kept as strings.
 */
package com.dravetor.pdms.telamon.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LabelPoint {
    private String x;
    private String y;
}
