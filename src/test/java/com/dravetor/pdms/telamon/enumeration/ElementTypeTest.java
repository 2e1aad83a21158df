/*
 * Checks that ElementType lookups by element class, by name and by numeric value each return the
 * constant they started from, for every constant.
 */
package com.dravetor.pdms.telamon.enumeration;

import static org.junit.jupiter.api.Assertions.*;

import com.dravetor.pdms.telamon.model.Element;
import org.junit.jupiter.api.Test;

class ElementTypeTest {
    @Test
    void looksUpClassesAndNames() throws Exception {
        assertEquals(com.dravetor.pdms.telamon.model.TableGroup.class, ElementType.TableGroup.getElementClass());
        // Trash reports the general Element class, so no other constant may report Element too, or
        // the class lookup in the loop could not give Trash back.
        assertEquals(Element.class, ElementType.Trash.getElementClass());
        assertEquals(ElementType.ImageSet, ElementType.findByElementClass(com.dravetor.pdms.telamon.model.ImageSet.class));
        for (ElementType t : ElementType.values()) {
            assertEquals(t, ElementType.findByElementClass(t.getElementClass()));
            assertEquals(t, ElementType.findByElementName(t.name()));
            assertEquals(t, ElementType.toEnum(t.getValue()));
        }
        // The value 4 matches no constant, so toEnum answers null rather than throwing.
        assertNull(ElementType.toEnum(4));
    }
}
