/*
 * Enumerates the report kinds, each paired with an integer code. toEnum maps a code back to its
 * constant through a lookup list.
 */
package com.dravetor.pdms.telamon.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

public enum ReportType {
    UNKNOWN_REPORT(0),
    FEATURE_IMPORTANCE_REPORT(1),
    BINARY_CLASSIFICATION_REPORT(2),
    CLUSTERING_REPORT(3),
    FEATURE_GO_REPORT(4),
    PARAMETER_GO_REPORT(5),
    MULTICALSS_CLASSIFICATION_REPORT(6),
    REGRESSION_REPORT(7),
    MODEL_STRUCTURE_REPORT(8),
    MODEL_DEBUG_REPORT(9),
    FEATURE_TRACEABILITY_REPORT(10),
    DATA_STATISTICS_REPORT(11),
    KG_FEATURE_EXPLORE_REPORT(12);

    /**
     * The list holds the constants in code order, so position i holds the constant whose value is
     * i; a new constant must be appended both above and here, keeping codes consecutive from 0.
     */
    private static final List<ReportType> REPORT_TYPES = ImmutableList.of(
            UNKNOWN_REPORT,
            FEATURE_IMPORTANCE_REPORT,
            BINARY_CLASSIFICATION_REPORT,
            CLUSTERING_REPORT,
            FEATURE_GO_REPORT,
            PARAMETER_GO_REPORT,
            MULTICALSS_CLASSIFICATION_REPORT,
            REGRESSION_REPORT,
            MODEL_STRUCTURE_REPORT,
            MODEL_DEBUG_REPORT,
            FEATURE_TRACEABILITY_REPORT,
            DATA_STATISTICS_REPORT,
            KG_FEATURE_EXPLORE_REPORT
    );
    private final int value;

    ReportType(int value) {
        this.value = value;
    }

    /**
     * Indexes the list directly: toEnum(2) returns BINARY_CLASSIFICATION_REPORT, while a negative
     * code or one above 12 throws IndexOutOfBoundsException rather than returning UNKNOWN_REPORT.
     */
    public static ReportType toEnum(int value) {
        return REPORT_TYPES.get(value);
    }

    public int getValue() {
        return value;
    }
}
