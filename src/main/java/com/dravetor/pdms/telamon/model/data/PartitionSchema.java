/*
 * Holds a partition's schema as an ordered list of terms. Lombok supplies accessors, equality and
 * both constructors.
 */
package com.dravetor.pdms.telamon.model.data;

import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PartitionSchema {
    /**
     * This is null after the no-arg constructor until a setter fills it.
     */
    private List<CommonSchemaTerm> schema;
}
