package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * Base of the PRN-addressed elements: tables, models, instances, reports and the rest.
 */
@Data
public class Element {
    private String prn;
    private String name;
    private String displayName;
    private String description;
    private String url;
    private Long size;
    /**
     * Free-form JSON text, read for example by Model's metric graphs.
     */
    private String meta;
    /**
     * FileData, ImageSet and Log set this in their constructors; a plain Element starts with it
     * null.
     */
    private ElementType elementType;
    private Date createTime;
    private Date updateTime;
    private List<ElementTag> tags;
}
