/*
 * Enumerates the kinds of stored element and ties each to a numeric code and a model class. Codes
 * are not contiguous (4 and 7 to 9 are absent), so lookups by code scan ELEMENTTYPES. Lookups by
 * class go through the position that CLASSES and ELEMENTTYPES share, so both lists must be kept in
 * the same order when a constant is added.
 */
package com.dravetor.pdms.telamon.enumeration;

import com.dravetor.pdms.telamon.model.Blob;
import com.dravetor.pdms.telamon.model.Element;
import com.dravetor.pdms.telamon.model.FileData;
import com.dravetor.pdms.telamon.model.Graph;
import com.dravetor.pdms.telamon.model.ImageSet;
import com.dravetor.pdms.telamon.model.Instance;
import com.dravetor.pdms.telamon.model.InstanceGroup;
import com.dravetor.pdms.telamon.model.Log;
import com.dravetor.pdms.telamon.model.Model;
import com.dravetor.pdms.telamon.model.ModelGroup;
import com.dravetor.pdms.telamon.model.Report;
import com.dravetor.pdms.telamon.model.Table;
import com.dravetor.pdms.telamon.model.TableGroup;
import com.google.common.collect.ImmutableList;

import java.util.List;

public enum ElementType {
    Table(0),
    Instance(1),
    Model(2),
    Report(3),
    TableGroup(5),
    ModelGroup(6),
    Log(10),
    Trash(11),
    ImageSet(12),
    Blob(13),
    FileData(14),
    Graph(15),
    InstanceGroup(16);

    /**
     * Same positions as ELEMENTTYPES; Trash has no class of its own and stands as Element.
     */
    private static final List<Class<? extends Element>> CLASSES = ImmutableList.of(Table.class,
            Instance.class,
            Model.class,
            Report.class ,
            TableGroup.class,
            ModelGroup.class,
            Log.class,
            Element.class,
            ImageSet.class,
            Blob.class,
            FileData.class,
            Graph.class,
            InstanceGroup.class
            );

    /**
     * Declaration order of the constants; a constant's index here is what selects its class in
     * CLASSES.
     */
    private static final List<ElementType> ELEMENTTYPES = ImmutableList.of(Table,
            Instance,
            Model,
            Report,
            TableGroup,
            ModelGroup,
            Log,
            Trash,
            ImageSet,
            Blob,
            FileData,
            Graph,
            InstanceGroup);

    private Integer value;

    ElementType(int value) {
        this.value = value;
    }

    /**
     * Looks up by the value field; a value that no constant has gives null.
     */
    public static ElementType toEnum(int value) {
        // A linear scan is needed because codes skip numbers: Log has code 10 but sits at index 6,
        // and toEnum(10) finds it by comparing each code.
        for (ElementType type : ELEMENTTYPES) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    public static ElementType findByElementClass(Class<? extends Element> elementClass) {
        // Element.class resolves to Trash; a class absent from CLASSES gives index -1, and the get
        // call then throws IndexOutOfBoundsException.
        Integer index = CLASSES.indexOf(elementClass);
        return ELEMENTTYPES.get(index);
    }

    /**
     * Matches the exact constant name, such as "ImageSet"; valueOf throws IllegalArgumentException
     * for an unknown name.
     */
    public static ElementType findByElementName(String elementName) {
        // TODO: do we have explicitly name mapping here?
        return ElementType.valueOf(elementName);
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name();
    }

    /**
     * Reads CLASSES at this constant's position, not at its value.
     */
    public Class<? extends Element> getElementClass() throws Exception {
        return ElementType.CLASSES.get(ELEMENTTYPES.indexOf(this));
    }
}
