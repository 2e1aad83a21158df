/*
 * Describes an instance element with feature, slot and label counts, a schema of named and typed
 * features, sign path and size, scenario and format. The constructor sets the element type to
 * Instance, so callers never have to tag a new object.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@EqualsAndHashCode(callSuper = true)
@Data
public class Instance extends Element {
    private Long instanceNum;
    private Long featureNum;
    private Long slotNum;
    private Long distinctFeatureNum;
    private Long discreteFeatureNum;
    private Long continuousFeatureNum;
    private Boolean hasLabel;
    private List<SchemaTerm> schema;
    private String signPath;
    private Long signSize;
    private String senario;
    private String format;

    public Instance(){
        setElementType(ElementType.Instance);
    }

    /**
     * Each type carries a code from 0 to 3. Its accessor is private, so only code inside Instance
     * can read it.
     */
    public static enum FeatureType {
        DISCRETE(0),
        CONTINUOUS(1),
        LABEL(2),
        RESERVE(3);
        private int value;
        FeatureType(int value) {
            this.value = value;
        }
        private int value() {
            return value;
        }
    }

    /**
     * One schema entry pairs a feature name with its FeatureType.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class SchemaTerm implements Serializable {
        private String name;
        private FeatureType type;
    }
}
