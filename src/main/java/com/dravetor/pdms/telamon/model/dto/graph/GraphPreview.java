/*
 * Holds a Graph together with two TablePreview values, one for edges and one for vertexes. Lombok
 * generates the accessors, equality, a builder and both constructors.
 */
package com.dravetor.pdms.telamon.model.dto.graph;

import com.dravetor.pdms.telamon.model.Graph;
import com.dravetor.pdms.telamon.model.dto.table.TablePreview;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class GraphPreview {
    private TablePreview edges;
    private TablePreview vertexes;
    private Graph graph;
}
