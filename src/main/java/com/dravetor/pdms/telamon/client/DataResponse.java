/*
 * Pairs a Table with its TableGroup in one mutable holder; Lombok generates the accessors and both
 * constructors.
 */
package com.dravetor.pdms.telamon.client;

import com.dravetor.pdms.telamon.model.Table;
import com.dravetor.pdms.telamon.model.TableGroup;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DataResponse {
    private Table table;
    private TableGroup tableGroup;
}
