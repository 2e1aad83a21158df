/*
 * Holds fixed lookup tables that say which element types count as resources, how resource PRN
 * kinds map onto them, and which types are stored.
 */
package com.dravetor.pdms.telamon.enumeration;

import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

public class ResourceType {
    /**
     * Each PRNType key maps to the ElementType of the same name; a PRNType not listed gives null
     * from get.
     */
    public static final Map<PRNType, ElementType> RESOURCE_PRN_ELEMENT_TYPES =
            ImmutableMap.<PRNType, ElementType>builder()
                    .put(PRNType.Table, ElementType.Table)
                    .put(PRNType.Instance, ElementType.Instance)
                    .put(PRNType.Model, ElementType.Model)
                    .put(PRNType.ImageSet, ElementType.ImageSet)
                    .put(PRNType.Graph, ElementType.Graph)
                    .put(PRNType.FileData, ElementType.FileData)
                    .build();

    /**
     * Same six types as the values of RESOURCE_PRN_ELEMENT_TYPES, so a contains check here agrees
     * with a reverse lookup in that map.
     */
    public static final Set<ElementType> RESOURCE_ELEMENT_TYPES = ImmutableSet.<ElementType>builder()
            .add(ElementType.Table)
            .add(ElementType.Instance)
            .add(ElementType.Model)
            .add(ElementType.ImageSet)
            .add(ElementType.Graph)
            .add(ElementType.FileData)
            .build();

    /**
     * Wider than RESOURCE_ELEMENT_TYPES: adds TableGroup, ModelGroup, Report and Blob, and leaves
     * out Log, Trash and InstanceGroup.
     */
    public static final Set<ElementType> STORED_RESOURCE_ELEMENT_TYPES = ImmutableSet.<ElementType>builder()
            .add(ElementType.Table)
            .add(ElementType.TableGroup)
            .add(ElementType.Instance)
            .add(ElementType.Model)
            .add(ElementType.ModelGroup)
            .add(ElementType.ImageSet)
            .add(ElementType.Report)
            .add(ElementType.Graph)
            .add(ElementType.FileData)
            .add(ElementType.Blob)
            .build();
}
