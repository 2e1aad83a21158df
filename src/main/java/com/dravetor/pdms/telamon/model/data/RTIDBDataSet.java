/*
 * Describes a data set stored in an RTIDB table: the table name, ZooKeeper endpoints and root
 * path, a source, a name-server endpoint and a timestamp column. It is built either through the
 * hand-written fluent builder or the all-args constructor, and Lombok @Data adds accessors. It
 * reports its type as its own simple class name.
 */
package com.dravetor.pdms.telamon.model.data;

import lombok.Data;

@Data
public class RTIDBDataSet extends DataSet {

    private String table;
    private String zkEndpoints;
    private String zkRootPath;
    private String source;
    private String nsEndPoint;
    private String rtidbTimestampColumn;

    /**
     * Returns the literal simple class name "RTIDBDataSet", so renaming the class changes the type
     * string.
     */
    @Override
    public String getDataSetType() {
        return RTIDBDataSet.class.getSimpleName();
    }

    public static RTIDBDataSetBuilder builder() {
        return new RTIDBDataSetBuilder();
    }

    /**
     * Mirrors the six data-set fields one-for-one. Any setter left uncalled leaves that field null
     * in the built object.
     */
    public static class RTIDBDataSetBuilder {
        private String table;
        private String zkEndpoints;
        private String zkRootPath;
        private String source;
        private String nsEndPoint;
        private String rtidbTimestampColumn;

        /**
         * Package-private, so code in other packages must start from builder().
         */
        RTIDBDataSetBuilder() {
        }

        public RTIDBDataSetBuilder table(String table) {
            this.table = table;
            return this;
        }

        public RTIDBDataSetBuilder zkEndpoints(String zkEndpoints) {
            this.zkEndpoints = zkEndpoints;
            return this;
        }

        public RTIDBDataSetBuilder zkRootPath(String zkRootPath) {
            this.zkRootPath = zkRootPath;
            return this;
        }

        public RTIDBDataSetBuilder source(String source) {
            this.source = source;
            return this;
        }

        public RTIDBDataSetBuilder nsEndPoint(String nsEndPoint) {
            this.nsEndPoint = nsEndPoint;
            return this;
        }

        public RTIDBDataSetBuilder rtidbTimestampColumn(String rtidbTimestampColumn) {
            this.rtidbTimestampColumn = rtidbTimestampColumn;
            return this;
        }

        /**
         * The arguments are passed by position, and all six are Strings. Swapping two parameters
         * in the constructor would compile but silently exchange values, for example putting the
         * zkRootPath value into zkEndpoints.
         */
        public RTIDBDataSet build() {
            return new RTIDBDataSet(table, zkEndpoints, zkRootPath, source, nsEndPoint, rtidbTimestampColumn);
        }

        /**
         * Unset fields print as "null", which is how a missing setting shows up in logs.
         */
        @Override
        public String toString() {
            return "RTIDBDataSet.RTIDBDataSetBuilder(table=" + table + ", zkEndpoints=" + zkEndpoints + ", zkRootPath="
                    + zkRootPath + ", source=" + source + ", nsEndPoint=" + nsEndPoint + ", rtidbTimestampColumn="
                    + rtidbTimestampColumn + ")";
        }
    }

    /**
     * This implicitly calls DataSet's no-arg constructor, so that parent constructor must stay
     * accessible.
     */
    public RTIDBDataSet(String table, String zkEndpoints, String zkRootPath, String source, String nsEndPoint, String rtidbTimestampColumn) {
        this.table = table;
        this.zkEndpoints = zkEndpoints;
        this.zkRootPath = zkRootPath;
        this.source = source;
        this.nsEndPoint = nsEndPoint;
        this.rtidbTimestampColumn = rtidbTimestampColumn;
    }

    /**
     * Needed alongside the explicit all-args constructor so frameworks can create an empty
     * instance and fill it through setters.
     */
    public RTIDBDataSet() {
    }
}
