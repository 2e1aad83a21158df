/*
 * Declares an empty audit entity type that has no fields or behavior yet.
 */
package com.dravetor.pdms.telamon.model.audit.dto;

public class JobAuditEntity {
}
