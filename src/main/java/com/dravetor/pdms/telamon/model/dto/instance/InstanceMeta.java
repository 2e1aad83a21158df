/*
 * Holds metadata for one instance, such as counts, sizes, creation time and creator. Lombok
 * supplies the accessors, builder and constructors, and boxed fields stay null unless set.
 */
package com.dravetor.pdms.telamon.model.dto.instance;

import java.util.Date;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class InstanceMeta {
    private String name;
    private Long distinctFeatureNum;
    private Long instanceNum;
    private Date createdTime;
    private String creator;
    private Long size;
    private Long signSize;
    private String description;
    private String prn;
}
