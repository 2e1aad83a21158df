package com.dravetor.pdms.telamon.model.dto.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一种资源的信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceEntity {

    /**
     * 资源类型
     */
    private String resourceType;

    /**
     * 资源id
     */
    private String resourceId;

    /**
     * 资源配额
     */
    private ResourceQuota quota;

    /**
     * 资源辅助信息
     */
    private ContextMeta contextMeta;
}
