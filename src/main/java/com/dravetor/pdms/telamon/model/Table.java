/*
 * Models a table element whose List and Map column type arguments and an optional backend
 * description live in the inherited meta string, kept as a JSON object of string keys to string
 * values. Every meta accessor decodes that whole string through getMetaMap, changes the map, and
 * writes it back through setMetaMap, so each write replaces the full meta. Column type arguments
 * sit under keys prefixed TABLE_FIELD_NAME_ as JSON string arrays; setListMeta and setMapMeta
 * store them, and getSchema reads them back to report types such as List<string>.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.enumeration.TableBackend;
import com.dravetor.pdms.telamon.model.meta.JDBCTableMeta;
import com.dravetor.pdms.telamon.util.StringUtil;
import com.dravetor.pdms.telamon.v1.rest.response.source.BaseDataSource;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Maps;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EqualsAndHashCode(callSuper = true)
@Data
@ToString
public class Table extends Element {
    /**
     * Prepended to a column name to form its meta key, so column "tags" is stored under
     * TABLE_FIELD_NAME_tags.
     */
    private static final String TABLE_FIELD_NAME_PREFIX = "TABLE_FIELD_NAME_";
    private static final String BACKEND_META = "BACKEND_META";

    private String groupPrn;
    private Boolean weakReference = false;
    private Boolean fromGraph = false;
    private Long lineNum;

    private List<CommonSchemaTerm> schema;

    private ResourceStatus resourceStatus;
    private StorageFormat storageFormat;
    private Timestamp partitionIndexByTime;
    private JDBCTableMeta jdbcTableMeta;
    private BaseDataSource dataSource;
    private Date expiredTime;
    private List<Partition> partitions;
    private TableBackend backend;

    public Table() {
        setElementType(ElementType.Table);
    }

    /**
     * Returns the stored type arguments of one column, or null when the name is null or empty or
     * no entry exists; an entry that is not a JSON string array makes readValue throw IOException.
     */
    public List<String> getFieldMeta(String fieldName) throws IOException {
        if (StringUtil.isNullOrEmpty(fieldName)) {
            return null;
        }

        fieldName = TABLE_FIELD_NAME_PREFIX + fieldName;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> metaMap = getMetaMap();
        if (!metaMap.containsKey(fieldName)) {
            return null;
        }
        String fieldValue = metaMap.get(fieldName);

        return mapper.readValue(
                fieldValue, new TypeReference<List<String>>(){}
        );
    }

    /**
     * Stores the element type of a List column as a one-item array, so setListMeta("tags",
     * "string") writes ["string"]; null or empty arguments change nothing, and an earlier entry
     * for the column is replaced.
     */
    public void setListMeta(final String fieldName, final String valueType) throws IOException {
        if (StringUtil.isNullOrEmpty(fieldName) || StringUtil.isNullOrEmpty(valueType)) {
            return;
        }

        String fieldNameLocal = TABLE_FIELD_NAME_PREFIX + fieldName;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> metaMap = getMetaMap();

        List<String> fieldMeta = new ArrayList<>();
        fieldMeta.add(valueType);
        String fieldValue = mapper.writeValueAsString(fieldMeta);
        metaMap.put(fieldNameLocal, fieldValue);
        setMetaMap(metaMap);
    }

    /**
     * Stores key and value types in that order, e.g. setMapMeta("attrs", "string", "int") writes
     * ["string","int"], which getSchema renders as Map<string, int>.
     */
    public void setMapMeta(final String fieldName, final String keyType, final String valueType) throws IOException {
        if (StringUtil.isNullOrEmpty(fieldName) || StringUtil.isNullOrEmpty(keyType)
                || StringUtil.isNullOrEmpty(valueType)) {
            return;
        }

        String fieldNameLocal = TABLE_FIELD_NAME_PREFIX + fieldName;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> metaMap = getMetaMap();

        List<String> fieldMeta = new ArrayList<>();
        fieldMeta.add(keyType);
        fieldMeta.add(valueType);
        String fieldValue = mapper.writeValueAsString(fieldMeta);
        metaMap.put(fieldNameLocal, fieldValue);
        setMetaMap(metaMap);
    }

    public List<CommonSchemaTerm> getSchema() {
        // map and list的类型，会增加<>中的值类型
        if (schema == null) {
            return null;
        }

        // Builds a new list, so the stored terms keep their bare types and only the returned copy
        // carries the arguments.
        List<CommonSchemaTerm> extendedSchema = new ArrayList<>();
        List<String> fieldMeta = null;
        for (CommonSchemaTerm term : schema) {
            if (!term.valid()) {
                extendedSchema.add(term);
                continue;
            }

            String type = term.getType();
            String extendedType = type;

            // Matching ignores case but keeps the original spelling, so "list" with ["string"]
            // becomes list<string>; an unparsable entry counts as absent and the bare type is
            // kept.
            if (type.equalsIgnoreCase("List") || type.equalsIgnoreCase("Map")) {
                try {
                    fieldMeta = getFieldMeta(term.getName());
                } catch (IOException e) {
                    fieldMeta = null;
                }
            }
            // A List needs at least one stored argument and a Map at least two, otherwise the bare
            // type is reported; extra items are ignored.
            if (type.equalsIgnoreCase("List") && fieldMeta != null
                    && fieldMeta.size() >= 1) {
                extendedType = String.format("%s<%s>", type, fieldMeta.get(0));
            }

            if (type.equalsIgnoreCase("Map") && fieldMeta != null
                    && fieldMeta.size() >= 2) {
                extendedType = String.format("%s<%s, %s>", type, fieldMeta.get(0), fieldMeta.get(1));
            }

            extendedSchema.add(new CommonSchemaTerm(term.getName(), extendedType));
        }

        return extendedSchema;
    }

    /**
     * Returns a new map decoded from meta, or an empty mutable map when meta is null or empty;
     * edits reach the table only through setMetaMap.
     */
    @JsonIgnore
    public Map<String, String> getMetaMap() throws IOException {
        String meta = getMeta();
        if (StringUtil.isNullOrEmpty(meta)) {
            return new HashMap<String, String>();
        }

        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(
                meta, new TypeReference<Map<String, String>>() {
                });
    }

    /**
     * An empty map clears meta to null rather than writing "{}", which getMetaMap reads back as an
     * empty map anyway.
     */
    @JsonIgnore
    public void setMetaMap(Map<String, String> metaMap) throws IOException {
        if (metaMap == null || metaMap.isEmpty()) {
            setMeta(null);
            return;
        }

        ObjectMapper mapper = new ObjectMapper();
        String meta = mapper.writeValueAsString(metaMap);
        setMeta(meta);
    }

    /**
     * Merges into the existing meta; on a shared key the incoming value wins, and a null or empty
     * argument is a no-op.
     */
    public void addMetaMap(Map<String, String> metaMap) throws IOException {
        if (metaMap == null || metaMap.isEmpty()) {
            return;
        }

        Map<String, String> oldMetaMap = getMetaMap();
        if (oldMetaMap == null || oldMetaMap.isEmpty()) {
            setMetaMap(metaMap);
            return;
        }

        oldMetaMap.putAll(metaMap);
        setMetaMap(oldMetaMap);
    }

    /**
     * Overwrites any earlier backend description while keeping column entries; null or empty text
     * is ignored.
     */
    public void addBackendMeta(String metaInfo) throws IOException {
        if (StringUtil.isNullOrEmpty(metaInfo)) {
            return;
        }

        Map<String, String> backendMeta = Maps.newHashMap();
        backendMeta.put(BACKEND_META, metaInfo);
        addMetaMap(backendMeta);
    }

    /**
     * Yields null when no backend description was stored.
     */
    @JsonIgnore
    public String getBackendMeta() throws IOException {
        Map<String, String> meta = getMetaMap();
        return meta.get(BACKEND_META);
    }
}
