/*
 * Element holding a group's total instance count; the constructor tags each new object as
 * InstanceGroup.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class InstanceGroup extends Element {
    private Long totalInstance;

    public InstanceGroup() {
        setElementType(ElementType.InstanceGroup);
    }
}
