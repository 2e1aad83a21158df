/*
 * Element subtype for a model group; the constructor stamps its element type, and totalModel is a
 * Long that starts null until set.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper=true)
public class ModelGroup extends Element {
	private Long totalModel;
	
    public ModelGroup() {
        setElementType(ElementType.ModelGroup);
    }
}
