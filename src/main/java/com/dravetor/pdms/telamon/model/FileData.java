package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;

/**
 * A file kept as it was sent, with the metas given beside it.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FileData extends Element {
    private String fileName;
    private Map<String, String> extraMetas;
    private ResourceStatus resourceStatus;

    /**
     * Sets elementType at construction; a later setter call or read field can still change it.
     */
    public FileData() {
        setElementType(ElementType.FileData);
    }
}
