/*
 * Registers each of two map-key deserializers on an ObjectMapper through a SimpleModule and reads
 * one-entry JSON maps to check what keys they produce. The delegating one turns key text into a
 * key by passing it through an ordinary value deserializer. The enum one resolves Color keys by
 * name, by toString, by index, by a default constant or through a static factory method. Each test
 * checks either the single key read back or the message of the JsonMappingException that is
 * raised.
 */
package com.fasterxml.jackson.databind.deser.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.EnumFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.module.SimpleModule;

import datautil.EnumLookup;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** The map-key deserializers driven by a Jackson ObjectMapper. */
public class MapKeysTest {
    public enum Color {
        /**
         * BLUE carries the default-value marker, so it is the key expected for an unknown name
         * once READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is on.
         */
        RED, GREEN, @JsonEnumDefaultValue BLUE;

        @Override
        public String toString() {
            // The lower-case text makes the toString lookup differ from the name lookup, so
            // "green" is expected to match only while READ_ENUMS_USING_TO_STRING is on.
            return name().toLowerCase();
        }

        /**
         * Factory for the creator test. It accepts any text: "rouge" gives RED, "RED" gives GREEN
         * because only a leading lower-case r counts, and "bad" throws so that the error reporting
         * can be checked.
         */
        public static Color parse(String key) {
            if (key.equals("bad")) {
                throw new IllegalStateException("bad key");
            }
            return key.startsWith("r") ? RED : GREEN;
        }
    }

    /**
     * A null factory leaves lookup to the name table; a non-null one is used for every key. The
     * name table is built from the mapper's configuration at this point, before any test toggles
     * features.
     */
    private static ObjectMapper colors(AnnotatedMethod factory) {
        ObjectMapper mapper = new ObjectMapper();
        EnumLookup byName = EnumLookup.byName(mapper.getDeserializationConfig(), Color.class);
        return mapper.registerModule(new SimpleModule().addKeyDeserializer(Color.class, new EnumKeyDeserializer(byName, factory)));
    }

    /**
     * The tests pass one-entry objects, so the first key is the only key.
     */
    private static Object key(ObjectMapper mapper, String json) throws IOException {
        // The anonymous TypeReference subclass keeps the generic Map<Color, Integer> type at
        // runtime, so Jackson knows the keys are Color.
        Map<Color, Integer> map = mapper.readValue(json, new TypeReference<Map<Color, Integer>>() { });
        return map.keySet().iterator().next();
    }

    @Test
    public void valueKeysAreReplayedIntoTheValueDeserializer() throws IOException {
        // Covers the delegate's three outcomes: key text upper-cased, null for "none", and an
        // exception for "boom".
        JsonDeserializer<Object> upper = new JsonDeserializer<Object>() {
            @Override
            public Object deserialize(JsonParser parser, DeserializationContext context) throws IOException {
                String text = parser.getValueAsString();
                if (text.equals("boom")) {
                    throw new IllegalArgumentException("boom");
                }
                return text.equals("none") ? null : text.toUpperCase();
            }
        };
        ObjectMapper mapper = new ObjectMapper().registerModule(
                new SimpleModule().addKeyDeserializer(Object.class, new DelegatingKeyDeserializer(String.class, upper)));
        TypeReference<Map<Object, Integer>> type = new TypeReference<Map<Object, Integer>>() { };
        // "ab" comes back as "AB", which shows the key text went through the value deserializer.
        assertEquals(Collections.singletonMap("AB", 1), mapper.readValue("{\"ab\":1}", type));
        // A null from the delegate is expected to be rejected, not stored as a null key.
        assertTrue(assertThrows(JsonMappingException.class, () -> mapper.readValue("{\"none\":1}", type))
                .getMessage().contains("not a valid representation"));
        // The delegate's own exception message is expected at the end of the error text.
        assertTrue(assertThrows(JsonMappingException.class, () -> mapper.readValue("{\"boom\":1}", type))
                .getMessage().contains("not a valid representation: boom"));
    }

    @Test
    public void enumKeysByNameToStringAndIndex() throws IOException {
        ObjectMapper mapper = colors(null);
        assertEquals(Color.RED, key(mapper, "{\"RED\":1}"));
        mapper.enable(DeserializationFeature.READ_ENUMS_USING_TO_STRING);
        assertEquals(Color.GREEN, key(mapper, "{\"green\":1}"));
        mapper.disable(DeserializationFeature.READ_ENUMS_USING_TO_STRING);
        mapper.configure(EnumFeature.READ_ENUM_KEYS_USING_INDEX, true);
        // With index lookup on, "2" selects the third constant, BLUE, while a non-numeric key such
        // as "GREEN" still resolves by name.
        assertEquals(Color.BLUE, key(mapper, "{\"2\":1}"));
        assertEquals(Color.GREEN, key(mapper, "{\"GREEN\":1}"));
    }

    @Test
    public void unknownEnumKeysTakeTheDefaultNullOrFail() throws IOException {
        ObjectMapper mapper = colors(null);
        // By default an unknown name fails, and the message lists the accepted constants.
        JsonMappingException failure = assertThrows(JsonMappingException.class, () -> key(mapper, "{\"PINK\":1}"));
        assertTrue(failure.getMessage().contains("not one of the values accepted for Enum class"));
        assertTrue(failure.getMessage().contains("GREEN"));
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        assertEquals(null, key(mapper, "{\"PINK\":1}"));
        // Both features are on after this line, and BLUE is expected, so the default value takes
        // precedence over null.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);
        assertEquals(Color.BLUE, key(mapper, "{\"PINK\":1}"));
    }

    @Test
    public void aCreatorHandlesEveryKeyAndItsFailureIsUnwrapped() throws Exception {
        // AnnotatedMethod wraps the static parse method, with null for the type context, the
        // annotations and the parameter annotations.
        ObjectMapper mapper = colors(new AnnotatedMethod(null, Color.class.getMethod("parse", String.class), null, null));
        assertEquals(Color.RED, key(mapper, "{\"rouge\":1}"));
        // The factory is used even when the text is a real constant name: "RED" lacks a leading
        // lower-case r, so it yields GREEN.
        assertEquals(Color.GREEN, key(mapper, "{\"RED\":1}"));
        JsonMappingException failure = assertThrows(JsonMappingException.class, () -> key(mapper, "{\"bad\":1}"));
        // The message is expected to name the IllegalStateException thrown inside parse, with its
        // text, and not the reflective wrapper around it.
        assertTrue(failure.getMessage(), failure.getMessage().contains("(java.lang.IllegalStateException) bad key"));
    }
}
