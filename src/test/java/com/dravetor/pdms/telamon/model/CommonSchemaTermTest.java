/*
 * Two terms with the same name and types differing only in case must collapse into one HashSet
 * entry, so equals and hashCode agree on them.
 */
package com.dravetor.pdms.telamon.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class CommonSchemaTermTest {
    @Test
    void equalTermsHashAlike() {
        assertEquals(1, new HashSet<>(List.of(new CommonSchemaTerm("a", "Int"), new CommonSchemaTerm("a", "INT"))).size());
    }
}
