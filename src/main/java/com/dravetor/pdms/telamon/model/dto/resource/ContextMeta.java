/*
 * Data class in the resource package that declares no fields.
 */
package com.dravetor.pdms.telamon.model.dto.resource;

import lombok.Data;

@Data
public class ContextMeta {
}
