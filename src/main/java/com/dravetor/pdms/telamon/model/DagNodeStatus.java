/*
 * Holds one DAG node's id, its schedule status and its tracking URL, all as plain strings, with
 * Lombok-generated accessors.
 */
package com.dravetor.pdms.telamon.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class DagNodeStatus {
    private String nodeId;
    private String scheduleStatus;
    private String trackingUrl;
}
