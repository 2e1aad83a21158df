/*
 * Lists storage formats with codes 0 to 6 and converts a code back to its constant.
 */
package com.dravetor.pdms.telamon.enumeration;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public enum StorageFormat {
    text(0),
    parquet(1),
    orc(2),
    csv(3),
    json(4),
    avro(5),
    hive(6);

    /**
     * Constants in code order, so index equals code; toEnum relies on this.
     */
    private static final List<StorageFormat> STORAGE_FORMATS = ImmutableList.of(text,
            parquet,
            orc,
            csv,
            json,
            avro,
            hive);

    private final Integer value;

    StorageFormat(Integer value) {
        this.value = value;
    }

    /**
     * Indexes the list directly: toEnum(2) gives orc, a code outside 0 to 6 throws
     * IndexOutOfBoundsException, and null fails on unboxing.
     */
    public static StorageFormat toEnum(Integer value) {
        return STORAGE_FORMATS.get(value);
    }

    /**
     * Keys are the lowercase constant names, such as "csv", because toString is not overridden.
     */
    private static final Map<String, StorageFormat> STORAGE_FORMAT_MAP = ImmutableMap
            .<String, StorageFormat>builder()
            .put(text.toString(), text)
            .put(parquet.toString(), parquet)
            .put(orc.toString(), orc)
            .put(csv.toString(), csv)
            .put(json.toString(), json)
            .put(avro.toString(), avro)
            .put(hive.toString(), hive)
            .build();

    public Integer getValue() {
        return value;
    }
}
