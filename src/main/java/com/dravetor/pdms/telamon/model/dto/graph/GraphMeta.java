/*
 * Carries metadata for a stored graph: identity, creator and size, vertex and edge resource names,
 * counts, property counts, and the column names for vertex id and edge endpoints. Objects are
 * assembled with the fluent GraphMetaBuilder, whose build() feeds the Lombok all-args constructor.
 * That constructor takes its parameters in field declaration order, so the field order and build()
 * must be changed together. Lombok @Data adds accessors, equality and toString.
 */
package com.dravetor.pdms.telamon.model.dto.graph;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class GraphMeta {
    private String name;
    private Date createdTime;
    private String creator;
    private Long size;
    private String description;
    private String prn;

    /**
     * vertexPrn and edgePrn are adjacent Strings. Swapping their declarations would compile
     * cleanly but make build() store each value in the other field.
     */
    private String vertexPrn;
    private String edgePrn;

    /**
     * These are boxed types, so an unset count stays null rather than 0, and callers must
     * null-check before unboxing.
     */
    private Long vertexNum;
    private Long edgeNum;
    private Integer vertexPropertyNum;
    private Integer edgePropertyNum;

    /**
     * These names identify the vertex id column and the edge source and target columns. All three
     * are Strings whose position in the constructor matters to build().
     */
    private String vertexIdName;
    private String edgeSrcName;
    private String edgeDstName;

    /**
     * Each call returns a fresh, empty builder with every field null.
     */
    public static GraphMetaBuilder builder() {
        return new GraphMetaBuilder();
    }

    /**
     * Holds pending values until build(). The same builder can produce several GraphMeta objects,
     * and later setter calls affect only objects built afterwards.
     */
    public static class GraphMetaBuilder {
        private String name;
        private Date createdTime;
        private String creator;
        private Long size;
        private String description;
        private String prn;
        private String vertexPrn;
        private String edgePrn;
        private Long vertexNum;
        private Long edgeNum;
        private Integer vertexPropertyNum;
        private Integer edgePropertyNum;
        private String vertexIdName;
        private String edgeSrcName;
        private String edgeDstName;

        /**
         * Package-private, so code in other packages must start from builder().
         */
        GraphMetaBuilder() {
        }

        public GraphMetaBuilder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Stores the caller's Date reference as given. Since Date is mutable, changing it later
         * also changes every GraphMeta already built from this builder.
         */
        public GraphMetaBuilder createdTime(Date createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        public GraphMetaBuilder creator(String creator) {
            this.creator = creator;
            return this;
        }

        public GraphMetaBuilder size(Long size) {
            this.size = size;
            return this;
        }

        public GraphMetaBuilder description(String description) {
            this.description = description;
            return this;
        }

        public GraphMetaBuilder prn(String prn) {
            this.prn = prn;
            return this;
        }

        public GraphMetaBuilder vertexPrn(String vertexPrn) {
            this.vertexPrn = vertexPrn;
            return this;
        }

        public GraphMetaBuilder edgePrn(String edgePrn) {
            this.edgePrn = edgePrn;
            return this;
        }

        public GraphMetaBuilder vertexNum(Long vertexNum) {
            this.vertexNum = vertexNum;
            return this;
        }

        public GraphMetaBuilder edgeNum(Long edgeNum) {
            this.edgeNum = edgeNum;
            return this;
        }

        public GraphMetaBuilder vertexPropertyNum(Integer vertexPropertyNum) {
            this.vertexPropertyNum = vertexPropertyNum;
            return this;
        }

        public GraphMetaBuilder edgePropertyNum(Integer edgePropertyNum) {
            this.edgePropertyNum = edgePropertyNum;
            return this;
        }

        public GraphMetaBuilder vertexIdName(String vertexIdName) {
            this.vertexIdName = vertexIdName;
            return this;
        }

        public GraphMetaBuilder edgeSrcName(String edgeSrcName) {
            this.edgeSrcName = edgeSrcName;
            return this;
        }

        public GraphMetaBuilder edgeDstName(String edgeDstName) {
            this.edgeDstName = edgeDstName;
            return this;
        }


        /**
         * The fifteen arguments must follow the field declaration order exactly, because the
         * Lombok constructor takes them positionally. For example, passing vertexNum and edgeNum
         * the other way round would compile, since both are Long, but would swap the counts.
         */
        public GraphMeta build() {
            return new GraphMeta(name, createdTime, creator, size, description, prn, vertexPrn, edgePrn, vertexNum, edgeNum, vertexPropertyNum, edgePropertyNum, vertexIdName, edgeSrcName, edgeDstName);
        }

        /**
         * Lists every pending field, printing "null" for any not yet set, which helps spot an
         * incomplete builder.
         */
        @Override
        public String toString() {
            return "GraphMeta.GraphMetaBuilder(name=" + name + ", createdTime=" + createdTime + ", creator=" + creator
                    + ", size=" + size + ", description=" + description + ", prn=" + prn + ", vertexPrn=" + vertexPrn
                    + ", edgePrn=" + edgePrn + ", vertexNum=" + vertexNum + ", edgeNum=" + edgeNum
                    + ", vertexPropertyNum=" + vertexPropertyNum + ", edgePropertyNum=" + edgePropertyNum
                    + ", vertexIdName=" + vertexIdName + ", edgeSrcName=" + edgeSrcName + ", edgeDstName=" + edgeDstName
                    + ")";
        }
    }
}
