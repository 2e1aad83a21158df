/*
 * Bundles the settings a model needs at run time: a Td2cInfo, an InstanceInfo, a storage sharding
 * list and a storage schema. Lombok generates the accessors, equals/hashCode and the constructors.
 */
package com.dravetor.pdms.telamon.model;

import io.swagger.annotations.ApiModel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@ApiModel(value = "Recipe", description = "Recipe, 模型线上运行需要的各种配置")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Recipe implements Serializable {

    private Td2cInfo td2cInfo;
    private InstanceInfo instanceInfo;
    private List<String> storageSharding;

    // td & instance
    public Recipe(InstanceInfo instanceInfo, Td2cInfo td2cInfo) {
        // Takes instanceInfo first, the reverse of field order, and leaves storageSharding and
        // storageSchema null.
        this.td2cInfo = td2cInfo;
        this.instanceInfo = instanceInfo;
    }
    /**
     * Declared after the hand-written constructor but still last in field order, so the Lombok
     * all-args constructor takes (td2cInfo, instanceInfo, storageSharding, storageSchema).
     */
    private Model.ModelSchema storageSchema;
}
