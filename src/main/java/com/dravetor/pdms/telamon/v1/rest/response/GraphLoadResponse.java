/*
 * Carries the result of loading a graph: the graph, its vertex and edge tables, the job and a
 * string-to-string config map.
 */
package com.dravetor.pdms.telamon.v1.rest.response;

import com.dravetor.pdms.telamon.model.Graph;
import com.dravetor.pdms.telamon.model.Job;
import com.dravetor.pdms.telamon.model.Table;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

/**
 * The all-args constructor takes its arguments in field order.
 */
@AllArgsConstructor
@Data
@NoArgsConstructor
public class GraphLoadResponse {
    private Graph graph;
    private Table vertexTable;
    private Table edgeTable;
    private Job job;
    private Map<String, String> config;
}
