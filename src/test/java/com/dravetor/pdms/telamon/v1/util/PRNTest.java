/*
 * Checks parsing of prns of the form namespace/name.type, optionally nested under one
 * namespace/group.group-type. It also checks printing them back, the group and path helpers, and
 * which malformed prns the generator answers with null.
 */
package com.dravetor.pdms.telamon.v1.util;

import static org.junit.jupiter.api.Assertions.*;

import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import org.junit.jupiter.api.Test;

class PRNTest {
    @Test
    void parsesAndValidates() {
        // A grouped prn splits into namespace, group name and type, and member name and type, and
        // prints back unchanged.
        PRN p = PRN.generator("ns/g.table-group/t_1.table");
        assertEquals("ns", p.getNamespace());
        assertEquals("g", p.getGroupName());
        assertEquals(PRNType.TableGroup, p.getGroupType());
        assertEquals("t_1", p.getName());
        assertEquals(PRNType.Table, p.getType());
        assertEquals("ns/g.table-group/t_1.table", p.toString());
        assertEquals("ns/g.table-group", p.extractGroupPrn().toString());
        assertEquals("ns/g.table-group", PRN.getGroupPrn("ns/g.table-group/t_1.table"));
        // toPath turns the dot before the type into an underscore: ns/m.model becomes ns/m_model.
        assertEquals("ns/m_model", PRN.toPath("ns/m.model"));
        assertTrue(PRN.isSimplePrn("ns/m.model"));
        // "Aa" and "BB" share a String hash code, so equal hashes must not make these prns equal.
        assertNotEquals(PRN.generator("ns/Aa.model"), PRN.generator("ns/BB.model"));
        // These cover an unknown type, a trailing slash, a parent that is not a group type, a
        // space in the namespace, a dot in the name, nesting deeper than one group and an empty
        // type.
        for (String bad : new String[] {"ns/m.nosuch", "ns/m.model/", "ns/t.table/m.model", "n s/m.model",
                "ns/a.b.model", "ns/g.table-group/t.table/x.table", "ns/m."}) {
            assertNull(PRN.generator(bad), bad);
        }
        // A bare namespace has no name.type part, and this variant refuses it with PRN_ERROR
        // instead of returning null.
        ProphetException e = assertThrows(ProphetException.class, () -> PRN.generatorThrowException("ns"));
        assertEquals(ProphetErrorCode.PRN_ERROR, e.getCode());
    }
}
