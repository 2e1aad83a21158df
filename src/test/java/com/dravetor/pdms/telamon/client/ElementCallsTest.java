/*
 * Exercises the client's element calls against the server from StandInServer. One generic helper
 * runs create, upsert, put, patch, get, the lists and delete for each collection. Other tests
 * cover batch deletes, group membership and partition selection, prn lookup, existence checks and
 * tags, and how clients built with different constructor arguments see each other's elements. The
 * last tests cover the error types raised for a duplicate prn, an invalid prn and an unknown prn.
 * Elements are built with el, which gives every one the name n, so the BY_NAME query finds them.
 */
package com.dravetor.pdms.telamon.client;

import static com.dravetor.pdms.telamon.enumeration.DeleteStatus.FailedWhenImporting;
import static com.dravetor.pdms.telamon.enumeration.DeleteStatus.Success;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import com.dravetor.pdms.telamon.model.Blob;
import com.dravetor.pdms.telamon.model.Element;
import com.dravetor.pdms.telamon.model.ElementTag;
import com.dravetor.pdms.telamon.model.FileData;
import com.dravetor.pdms.telamon.model.Graph;
import com.dravetor.pdms.telamon.model.ImageSet;
import com.dravetor.pdms.telamon.model.Instance;
import com.dravetor.pdms.telamon.model.InstanceGroup;
import com.dravetor.pdms.telamon.model.Log;
import com.dravetor.pdms.telamon.model.Model;
import com.dravetor.pdms.telamon.model.ModelGroup;
import com.dravetor.pdms.telamon.model.Partition;
import com.dravetor.pdms.telamon.model.Report;
import com.dravetor.pdms.telamon.model.Table;
import com.dravetor.pdms.telamon.model.TableGroup;
import com.dravetor.pdms.telamon.v1.rest.response.DeleteResponse;
import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import com.dravetor.prophet.rest.exception.UnknownException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ElementCallsTest {
    /**
     * A one-argument call that may throw a checked exception, so that client method references fit
     * where a Function would not.
     */
    interface Call<A, R> {
        R call(A a) throws Exception;
    }

    /**
     * Two-argument form, used for upsert with its flag and for update by prn.
     */
    interface Call2<A, B, R> {
        R call(A a, B b) throws Exception;
    }

    /**
     * Matches name n, the name el gives every element, on the first page with a size of five; each
     * list check expects the created element first.
     */
    private static final QueryBuilder BY_NAME = new QueryBuilder().and(QueryBuilder.field("name").eq("n"))
            .page(QueryBuilder.PageRequest.of(0, 5));

    /**
     * Sets the prn and the shared name, then returns the same instance so that it can be used
     * inline in create calls.
     */
    private static <T extends Element> T el(T e, String prn) {
        e.setPrn(prn);
        e.setName("n");
        return e;
    }

    /**
     * create, create with upsert, put, update (a patch of the description), get, the lists and
     * delete of one collection; a null call is one the client lacks for it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Element> void crud(T e, String prn, Call<T, T> create, Call2<T, Boolean, T> upsert,
                                                 Call<String, T> get, Call<T, T> put, Call2<String, T, T> update,
                                                 Call<QueryBuilder, Page<List<T>>> list,
                                                 Call<QueryBuilder, Page<List<T>>> lite,
                                                 Call<ListElementQuery, List<T>> old, Call<String, T> delete)
            throws Exception {
        // Meta is set so that the lite listing below can show it is left out.
        el(e, prn).setMeta("{\"k\":\"v\"}");
        assertEquals(prn, create.call(e).getPrn());
        if (upsert != null) {
            e.setDescription("up");
            // Upsert with true on a prn that already exists answers the new description instead of
            // failing, unlike the plain create in the 409 test.
            assertEquals("up", upsert.call(e, true).getDescription());
        }
        if (put != null) {
            e.setDisplayName("put");
            assertEquals("put", put.call(e).getDisplayName());
        }
        // A fresh instance of the same class carries only the description. The get below then
        // shows that the patch changed the description and kept the name. This needs each element
        // class to have a no-argument constructor.
        T patch = (T) e.getClass().getDeclaredConstructor().newInstance();
        patch.setDescription("patched");
        update.call(prn, patch);
        T got = get.call(prn);
        assertEquals("patched", got.getDescription());
        assertEquals("n", got.getName());
        // The display name survives the patch when put set it; for collections without put, it
        // stays null.
        assertEquals(put == null ? null : "put", got.getDisplayName());
        if (list != null) {
            assertEquals(prn, list.call(BY_NAME).getList().get(0).getPrn());
        }
        if (lite != null) {
            T l = lite.call(BY_NAME).getList().get(0);
            // The lite listing leaves meta out but still returns tags.
            assertNull(l.getMeta());
            assertNotNull(l.getTags());
        }
        if (old != null) {
            ListElementQuery query = new ListElementQuery();
            query.setName("n");
            // The older ListElementQuery form filters by name and answers a plain list.
            assertEquals(prn, old.call(query).get(0).getPrn());
        }
        assertEquals(prn, delete.call(prn).getPrn());
        // After a delete, get answers null instead of throwing, unlike deleteTable on an unknown
        // prn.
        assertNull(get.call(prn));
    }

    @Test
    void everyCollectionCreatesReadsUpdatesListsAndDeletes() throws Exception {
        TelamonClient c = StandInServer.client();
        // Collections lacking an upsert, put, list, lite or older listing pass null for it, and
        // crud skips that check; the lite calls pass two true flags.
        crud(new Table(), "ns/t.table", c::createTable, c::createTable, c::getTable, c::putTable,
                c::updateTable, c::getTables, q -> c.getTables(q, true, true), c::getTables, c::deleteTable);
        crud(new TableGroup(), "ns/g.table-group", c::createTableGroup, c::createTableGroup, c::getTableGroup,
                c::putTableGroup, c::updateTableGroup, c::getTableGroups, null, c::getTableGroups,
                c::deleteTableGroup);
        crud(new Model(), "ns/m.model", c::createModel, c::createModel, c::getModel, c::putModel, c::updateModel,
                c::getModels, q -> c.getModels(q, true, true), c::getModels, c::deleteModel);
        crud(new ModelGroup(), "ns/mg.model-group", c::createModelGroup, c::createModelGroup, c::getModelGroup,
                c::putModelGroup, c::updateModelGroup, c::getModelGroups, null, c::getModelGroups,
                c::deleteModelGroup);
        crud(new Instance(), "ns/i.instance", c::createInstance, c::createInstance, c::getInstance,
                c::putInstance, c::updateInstance, c::getInstances, q -> c.getInstances(q, true, true),
                c::getInstances, c::deleteInstance);
        crud(new InstanceGroup(), "ns/ig.instance-group", c::createInstanceGroup, c::createInstanceGroup,
                c::getInstanceGroup, c::putInstanceGroup, c::updateInstanceGroup, c::getInstanceGroups, null,
                c::getInstanceGroups, c::deleteInstanceGroup);
        crud(new Report(), "ns/r.report", c::createReport, c::createReport, c::getReport, c::putReport,
                c::updateReport, c::getReports, null, c::getReports, c::deleteReport);
        // PRNType has no log type, so a log is kept under a job prn
        crud(new Log(), "ns/l.job", c::createLog, null, c::getLog, c::putLog, c::updateLog, null, null,
                c::getLogs, c::deleteLog);
        crud(new ImageSet(), "ns/is.image-set", c::createImageSet, c::createImageSet, c::getImageSet,
                c::putImageSet, c::updateImageSet, c::getImageSets, null, c::getImageSets, c::deleteImageSet);
        // FileData and Blob have no put, so their display name is expected to be null after the
        // patch.
        crud(new FileData(), "ns/f.fileData", c::createFileData, c::createFileData, c::getFileData, null,
                c::updateFileData, c::getFileDatas, null, null, c::deleteFileData);
        // updateBlob takes only the element, so the lambda copies the prn onto the patch before
        // calling it.
        crud(new Blob(), "ns/b.blob", c::createBlob, c::createBlob, c::getBlob, null, (p, b) -> {
            b.setPrn(p);
            return c.updateBlob(b);
        },
                c::getBlobs, null, null, c::deleteBolb);
        crud(new Graph(), "ns/gr.graph", c::createGraph, c::createGraph, c::getGraph, c::putGraph,
                c::updateGraph, c::getGraphs, null, null, c::deleteGraph);
    }

    @Test
    void batchDeletesKeepImportingElementsUnlessForced() throws Exception {
        TelamonClient c = StandInServer.client();
        String g = "ns/g.table-group";
        // The b.table element is marked IMPORTING, so a batch delete that is not forced keeps it
        // and reports FailedWhenImporting.
        Table importing = el(new Table(), g + "/b.table");
        importing.setResourceStatus(ResourceStatus.IMPORTING);
        c.createTable(el(new Table(), g + "/a.table"));
        c.createTable(importing);
        c.createTable(el(new Table(), "ns/c.table"));
        // A batch delete without a group answers one status per prn given.
        assertEquals(Success, c.deleteTable(List.of("ns/c.table")).get(0).getStatus());
        // Answers follow the order of the prns given: a.table gets Success, and the importing
        // b.table gets FailedWhenImporting.
        List<DeleteResponse> answers = c.deleteTable(List.of(g + "/a.table", importing.getPrn()), g);
        assertEquals(List.of(Success, FailedWhenImporting), List.of(answers.get(0).getStatus(),
                answers.get(1).getStatus()));
        // The trailing true forces the importing table out, after which get answers null.
        assertEquals(Success, c.deleteTable(List.of(importing.getPrn()), g, true).get(0).getStatus());
        assertNull(c.getTable(importing.getPrn()));
        c.createModel(el(new Model(), "ns/mg.model-group/m.model"));
        c.createInstance(el(new Instance(), "ns/i.instance"));
        c.createReport(el(new Report(), "ns/r.report"));
        c.createFileData(el(new FileData(), "ns/f.fileData"));
        assertEquals(Success, c.deleteModel(List.of("ns/mg.model-group/m.model"), "ns/mg.model-group", true)
                .get(0).getStatus());
        assertEquals(Success, c.deleteInstance(List.of("ns/i.instance"), true).get(0).getStatus());
        assertEquals(Success, c.deleteReport(List.of("ns/r.report")).get(0).getStatus());
        assertEquals(Success, c.deleteFileData(List.of("ns/f.fileData")).get(0).getStatus());
        // Deleted prns report false from exists, with one map entry for each prn asked about.
        assertEquals(Map.of("ns/i.instance", false, "ns/f.fileData", false),
                c.exists("ns/i.instance", "ns/f.fileData"));
    }

    /**
     * The time, in milliseconds, feeds timestamp selection, and the single dt partition feeds
     * where-clause search.
     */
    private static Table partitioned(String prn, long time, String dt) {
        Table t = el(new Table(), prn);
        t.setPartitionIndexByTime(new Timestamp(time));
        Partition p = new Partition();
        p.setName("dt");
        p.setValue(dt);
        t.setPartitions(List.of(p));
        return t;
    }

    /**
     * Selector for one timestamp, with the other builder fields left unset.
     */
    private static PartitionSelectorParam at(long time) {
        return PartitionSelectorParam.builder().timestamp(new Timestamp(time)).build();
    }

    @Test
    void groupMembersAndPartitionSelections() throws Exception {
        TelamonClient c = StandInServer.client();
        String g = "ns/g.table-group";
        String t1 = g + "/t1.table";
        String t2 = g + "/t2.table";
        c.createTableGroup(el(new TableGroup(), g));
        c.createTable(partitioned(t1, 1000, "20240101"));
        // Appending t2 to the group that already holds t1 answers the group with two tables.
        TableGroup appended = c.appendTables2Group(List.of(partitioned(t2, 2000, "20240102")), false, "ns/j.job");
        assertEquals(2, appended.getTotalTable());
        // Membership follows the prn path, and both tables live under g.
        assertEquals(2, c.getTableGroupsTables(g, new QueryBuilder()).getTotal());
        assertEquals(2, c.getTableGroupTables(g, new ListElementQuery()).size());
        assertEquals(2L, c.getTableGroup(g).getTotalTable());
        // With selectors at 0 and 1500, t1 (indexed at 1000) comes first; with one selector at
        // exactly 2000, t2 does.
        assertEquals(t1, c.selectTableFromPartitionedGroup(g, at(0), at(1500)).get(0).getPrn());
        assertEquals(t2, c.selectTableFromPartitionedGroup(g, List.of(at(2000))).get(0).getPrn());
        // The clause is matched against partition values, and only t2 has dt 20240102.
        List<Table> found = c.searchTableByPartitionWhereClause(g, "dt >= '20240102'");
        assertEquals(List.of(t2), List.of(found.get(0).getPrn()));
        c.createModelGroup(el(new ModelGroup(), "ns/mg.model-group"));
        c.createModel(el(new Model(), "ns/mg.model-group/m.model"));
        // A model outside the group path is not counted, so the group holds one model.
        c.createModel(el(new Model(), "ns/m.model"));
        assertEquals(1, c.getModelGroupModels("ns/mg.model-group", new QueryBuilder()).getTotal());
        assertEquals(1, c.getModelGroupModels("ns/mg.model-group", new ListElementQuery()).size());
        assertEquals(1L, c.getModelGroups(new QueryBuilder()).getList().get(0).getTotalModel());
        c.createInstanceGroup(el(new InstanceGroup(), "ns/ig.instance-group"));
        c.createInstance(el(new Instance(), "ns/ig.instance-group/i.instance"));
        // BY_NAME also works on group members, because el names the instance n.
        assertEquals("ns/ig.instance-group/i.instance",
                c.getInstanceGroupInstances("ns/ig.instance-group", BY_NAME).getList().get(0).getPrn());
        assertEquals(1, c.getInstanceGroupInstances("ns/ig.instance-group", new ListElementQuery()).size());
        assertEquals(1L, c.getInstanceGroup("ns/ig.instance-group").getTotalInstance());
    }

    private static ElementTag tag(String prn, String key) {
        ElementTag tag = new ElementTag();
        tag.setPrn(prn);
        tag.setKey(key);
        tag.setValue("v");
        return tag;
    }

    @Test
    void prnsExistsAndTags() throws Exception {
        TelamonClient c = StandInServer.client();
        String t = "ns/t.table";
        c.createTable(el(new Table(), t));
        // The type comes back as the word after the prn's dot, here table.
        assertEquals("table", c.getPrns(BY_NAME).getList().get(0).getType());
        // exists answers one entry per prn, true only for the created table.
        assertEquals(Map.of(t, true, "ns/x.table", false), c.exists(t, "ns/x.table"));
        assertEquals(0, c.getPrns(new QueryBuilder().and(QueryBuilder.field("prn").eq("ns/x.table"))).getTotal());
        // Tags are attached three ways: createTags with the prn on the tag, and tagPrn with a list
        // or with a single tag, where the prn comes from the argument and the tag's own prn is
        // null. That gives three tags, a, b and c.
        c.createTags(List.of(tag(t, "a")));
        c.tagPrn(t, List.of(tag(null, "b")));
        // The single-tag form answers the tagged element.
        assertEquals(t, c.tagPrn(t, tag(null, "c")).getPrn());
        assertEquals(3, c.getTables(BY_NAME, false, true).getList().get(0).getTags().size());
        // anyEq on the tags list field finds the table through its b tag.
        assertEquals(1, c.getTables(new QueryBuilder().and(QueryBuilder.listField("tags").anyEq("x", "b"))).getTotal());
        // deleteTag answers true and removes only tag a, leaving b and c.
        assertTrue(c.deleteTag(List.of(tag(t, "a"))));
        assertEquals(2, c.getTables(BY_NAME, false, true).getList().get(0).getTags().size());
    }

    @Test
    void constructorsKeepWorkspacesApartByTheirHeaders() throws Exception {
        // Each client creates its table with upsert, and then each checks that the other client's
        // prn is absent to it.
        String url = StandInServer.url();
        TelamonClient plain = new TelamonClient(url);
        TelamonClient keyed = new TelamonClient(url, "key", 900_001);
        plain.createTable(el(new Table(), "ctor/plain.table"), true);
        keyed.createTable(el(new Table(), "ctor/keyed.table"), true);
        // A client built from the URL and 5000 sees the plain client's table, so that number does
        // not change which elements are visible.
        assertTrue(new TelamonClient(url, 5000).exists("ctor/plain.table").get("ctor/plain.table"));
        assertFalse(plain.exists("ctor/keyed.table").get("ctor/keyed.table"));
        assertFalse(keyed.exists("ctor/plain.table").get("ctor/plain.table"));
        // A different key with the same 900_001 still finds the keyed table, so visibility here
        // follows the number rather than the key.
        assertNotNull(new TelamonClient(url, "other-key", 900_001).getTable("ctor/keyed.table"));
    }

    @Test
    void creatingAnExistingPrnWithoutUpsertFails() throws Exception {
        TelamonClient c = StandInServer.client();
        c.createModel(el(new Model(), "ns/m.model"));
        // A second plain create on an existing prn fails with an UnknownException that carries
        // status 409.
        assertEquals(409, assertThrows(UnknownException.class,
                () -> c.createModel(el(new Model(), "ns/m.model"))).getStatus());
    }

    @Test
    void anInvalidPrnIsABadRequest() throws Exception {
        TelamonClient c = StandInServer.client();
        // nosuchtype is not an element suffix the server accepts, so the prn is refused as a bad
        // request.
        assertThrows(BadRequestException.class, () -> c.createTable(el(new Table(), "ns/t.nosuchtype")));
    }

    @Test
    void deletingAnUnknownPrnIsNotFound() throws Exception {
        TelamonClient c = StandInServer.client();
        // Deleting a prn that was never created throws, whereas get on such a prn answers null.
        assertThrows(ResourceNotFoundException.class, () -> c.deleteTable("ns/none.table"));
    }
}
