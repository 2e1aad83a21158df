/*
 * Deprecated Lombok @Data bean naming a load target with its element type, group, format and
 * column schema.
 */
package com.dravetor.pdms.telamon.dataload;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import lombok.Data;

import java.util.List;

@Data
@Deprecated
public class DataTarget {
  
    private String targetName;
    private ElementType elementType;
    /**
     * These boxed flags default to false and true, though setters may still assign null.
     */
    private Boolean external = false;
    private Boolean weekReference = true;
    private String groupPrn;
    private StorageFormat format;
	private List<CommonSchemaTerm> schema;
	
}
