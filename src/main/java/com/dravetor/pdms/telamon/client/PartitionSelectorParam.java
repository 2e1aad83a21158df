/*
 * Carries three independent ways to choose a partition (timestamp, groupPrn, whereClause); Lombok
 * generates the builder, accessors and constructors, and nothing here checks which fields are set.
 */
package com.dravetor.pdms.telamon.client;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 可以通过三个方法来指定partition，这里仅仅是保存status
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PartitionSelectorParam {
    private Timestamp timestamp;
    private String groupPrn;
    private String whereClause;
}
