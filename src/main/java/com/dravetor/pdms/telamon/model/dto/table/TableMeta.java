/*
 * Carries summary metadata for one database table, filled through the Lombok builder or setters;
 * the boxed numeric fields may stay null, which primitives could not.
 */
package com.dravetor.pdms.telamon.model.dto.table;

import java.util.Date;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 库表信息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TableMeta {
    private String name;
    /**
     * 字段数
     */
    private Integer numberOfColumns;
    /**
     * 总行数
     */
    private Long numberOfLines;
    /**
     * 创建时间
     */
    private Date createdTime;
    /**
     * 创建者
     */
    private String creator;

    /**
     * 大小
     */
    private Long size;

    private String description;

    private String prn;
}
