/*
 * Holds one resource's quota: a storage amount plus optional Hadoop and Kubernetes computing
 * blocks, each a nested value class that Jackson reads while skipping unknown JSON properties. The
 * factory methods only build nested instances and never assign them, so callers must pass the
 * result to the Lombok-generated setters to attach it.
 */
package com.dravetor.pdms.telamon.model.dto.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一种资源的配额
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceQuota {


    @JsonIgnoreProperties(ignoreUnknown = true)
    @NoArgsConstructor
    @AllArgsConstructor
    @Data
    public static class HadoopComputing {
        /**
         * 计算资源
         */
        public float vcore;
        public int mem;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @NoArgsConstructor
    @AllArgsConstructor
    @Data
    public static class K8sComputing {
        /**
         * 计算资源
         */
        public float cpuCore;
        public int mem;
        public float gpuUnit;
    }

    /**
     * 存储
     */
    private long hadoopStorage;

    private HadoopComputing hadoopComputing;

    private K8sComputing k8sComputing;

    public HadoopComputing newHadoopComputing() {
        return new HadoopComputing();
    }

    /**
     * Both int arguments feed a float vcore and an int mem, so 2 becomes 2.0f; fractional cores
     * need the no-argument factory.
     */
    public HadoopComputing newHadoopComputing(int vcore, int mem) {
        return new HadoopComputing(vcore, mem);
    }

    public K8sComputing newK8sComputing() {
        return new K8sComputing();
    }

    /**
     * cpuCore and gpuUnit are widened from int to float here, e.g. 1 becomes 1.0f.
     */
    public K8sComputing newK8sComputing(int cpuCore, int mem, int gpuUnit) {
        return new K8sComputing(cpuCore, mem, gpuUnit);
    }
}
