/*
 * Lists column types for table schemas, each with an integer code and a short display name from
 * toString. toEnum goes the other way, from display name to constant, through a map built once at
 * class load from that same toString. Changing a display name therefore changes which strings
 * toEnum accepts.
 */
package com.dravetor.pdms.telamon.enumeration;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum TableSchemaType {
    NullType(0),
    BooleanType(1),
    SmallIntType(2),
    IntegerType(3),
    BigIntType(4),
    FloatType(5),
    DoubleType(6),
    DecimalType(7),
    TimestampType(8),
    DateType(9),
    StringType(10),
    ListType(11),
    MapType(12);

    private final Integer value;

    TableSchemaType(Integer value) {
        this.value = value;
    }

    /**
     * Constants in code order, so a type's index here equals its code.
     */
    private static final List<TableSchemaType> TABLE_SCHEMA_TYPE =
            ImmutableList.of(NullType,
                    BooleanType,
                    SmallIntType,
                    IntegerType,
                    BigIntType,
                    FloatType,
                    DoubleType,
                    DecimalType,
                    TimestampType,
                    DateType,
                    StringType,
                    ListType,
                    MapType);

    private static final Map<String, TableSchemaType> SCHEMA_TYPE_MAP;

    static {
        // ConcurrentHashMap rejects null keys, which is fine since toString never returns null;
        // the map is then wrapped read-only.
        Map<String, TableSchemaType> schemaTypeMap = new ConcurrentHashMap<>();
        for (TableSchemaType schemaType : TableSchemaType.values()) {
            schemaTypeMap.put(schemaType.toString(), schemaType);
        }
        SCHEMA_TYPE_MAP = Collections.unmodifiableMap(schemaTypeMap);
    }

    /**
     * Case-sensitive match on display names: toEnum("Int") gives IntegerType, while "IntegerType"
     * or "int" gives null; a null argument throws NullPointerException from ConcurrentHashMap.
     */
    public static TableSchemaType toEnum(String typeName) {
        return SCHEMA_TYPE_MAP.get(typeName);
    }

    public Integer getValue() {
        return value;
    }

    @Override
    public String toString() {
        switch (this) {
            case NullType:
                return "Null";
            case BooleanType:
                return "Boolean";
            case SmallIntType:
                return "SmallInt";
            case IntegerType:
                return "Int";
            case BigIntType:
                return "BigInt";
            case FloatType:
                return "Float";
            case DoubleType:
                return "Double";
            case DecimalType:
                return "Decimal";
            case TimestampType:
                return "Timestamp";
            case DateType:
                return "Date";
            case StringType:
                return "String";
            case ListType:
                return "List";
            case MapType:
                return "Map";
            // Every constant has its own case, so this branch is not reached by the current
            // constants.
            default:
                return "String";
        }
    }
}
