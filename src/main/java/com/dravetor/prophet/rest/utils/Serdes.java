/*
 * Converts objects to JSON strings, and JSON bytes back to objects, through one shared Jackson
 * mapper. Each Jackson failure becomes an unchecked IllegalArgumentException that names the type
 * involved.
 */
package com.dravetor.prophet.rest.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import java.io.IOException;

/**
 * JSON (de)serialization shared by the http operators and the client. The request classes answer
 * Optional from getCronPrn(), so Java 8 types are registered.
 */
public class Serdes {
    /**
     * Unknown properties are ignored rather than failing, so a reply with extra fields still
     * reads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new Jdk8Module())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String serializeAsJsonString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            // The message holds only the class name and none of the object's field values; a test
            // expects a password to be absent from it.
            throw new IllegalArgumentException("can not serialize " + object.getClass().getName(), e);
        }
    }

    public static <T> T deserializeFromJson(byte[] bytes, Class<T> clazz) {
        try {
            return MAPPER.readValue(bytes, clazz);
        } catch (IOException e) {
            throw new IllegalArgumentException("can not deserialize to " + clazz.getName(), e);
        }
    }

    /**
     * A TypeReference lets generic targets, such as a list of elements, keep their element type.
     */
    public static <T> T deserializeFromJson(byte[] bytes, TypeReference<T> typeReference) {
        try {
            return MAPPER.readValue(bytes, typeReference);
        } catch (IOException e) {
            throw new IllegalArgumentException("can not deserialize to " + typeReference.getType(), e);
        }
    }
}
