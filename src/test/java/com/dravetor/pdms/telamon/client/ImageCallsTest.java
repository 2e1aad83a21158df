/*
 * Exercises the TelamonClient calls for images, labels, image groups and relations against the
 * in-process server that StandInServer starts. The constructor takes a client with a new workspace
 * number, so each test instance starts from an empty workspace. The image and label helpers build
 * fixtures whose prns sit under the one image set SET, so asserts can name images by their short
 * names. Within a test the calls must run in the order shown, because each assert counts elements
 * made by the calls before it.
 */
package com.dravetor.pdms.telamon.client;

import com.dravetor.pdms.telamon.client.QueryBuilder.PageRequest;
import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.model.BoundingBoxComponent;
import com.dravetor.pdms.telamon.model.Image;
import com.dravetor.pdms.telamon.model.ImageGroup;
import com.dravetor.pdms.telamon.model.ImageSet;
import com.dravetor.pdms.telamon.model.LabelResult;
import com.dravetor.pdms.telamon.model.relation.RefRelation;
import com.dravetor.pdms.telamon.model.relation.RefRelationDetail;
import com.dravetor.pdms.telamon.model.relation.RefRelationWithMoreInfo;
import com.dravetor.pdms.telamon.model.relation.SrcRelation;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.pdms.telamon.v1.rest.request.ImageLabelSearchRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ImageListRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ImageSearchRequest;
import com.dravetor.pdms.telamon.v1.rest.request.RelationSearchRequest;
import com.dravetor.pdms.telamon.v1.rest.response.RelieverRefResponse;
import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ImageCallsTest {
    private static final String SET = "ns/cats.image-set";
    /**
     * Page 0 of size 10 is large enough for every list these tests build, so totals and lists are
     * complete.
     */
    private static final PageRequest ALL = PageRequest.of(0, 10);
    private final TelamonClient c;

    /**
     * JUnit Jupiter builds a new instance for each test method by default, so each test gets its
     * own client and its own workspace.
     */
    ImageCallsTest() throws Exception {
        c = StandInServer.client();
    }

    /**
     * Size 10 is what the relation test expects back as the element size, and imageRefused changes
     * the width of 4 to 0 to get a refusal.
     */
    private static Image image(String name) {
        Image i = new Image();
        i.setPrn(SET + "/" + name + ".image");
        i.setUrl("/img/" + name + ".png");
        i.setDisplayName(name);
        i.setSize(10L);
        i.setWidth(4);
        i.setHeight(2);
        i.setFormat("png");
        return i;
    }

    /**
     * The image argument is a short name turned into a prn under SET. The other constructor values
     * are fixed for every label, so labels differ only in id, image, tag and content.
     */
    private static LabelResult label(String id, String image, String tag, String content) {
        BoundingBoxComponent box = new BoundingBoxComponent();
        box.setTagValues(List.of(tag));
        box.setRotation("0");
        box.setContentValue(content);
        return new LabelResult(90, SET + "/" + image + ".image", null, "g1", id, "detection", List.of(box));
    }

    @Test
    void images() throws Exception {
        // The returned image reports its set prn, which is the part of its prn before the image
        // name.
        assertEquals(SET, c.createImage(image("a")).getImageSetPrn());
        assertEquals(2, c.createImages(List.of(image("b"), image("c"))).size());
        // Labelling b with tag cat makes b the only image the cat-or-cow search should find below.
        c.createLabel(label("l1", "b", "cat", "x"));
        ImageSet set = new ImageSet();
        set.setPrn(SET);
        // The set is created after its three images and still reports a count of 3, so the count
        // includes images made before the set.
        c.createImageSet(set);
        assertEquals(3L, c.getImageSet(SET).getImageCount());
        // Page index 1 with size 2 skips a and b and leaves only c, while the total still counts
        // all three images.
        Page<List<Image>> page = c.getImages(new ImageListRequest(SET, null), PageRequest.of(1, 2));
        assertEquals(3, page.getTotal());
        assertEquals("c", page.getList().get(0).getDisplayName());
        // The tag list matches any of its tags, so an image tagged only cat is found by the
        // cat-or-cow search.
        ImageSearchRequest catsOrCows = new ImageSearchRequest(List.of(SET), List.of("cat", "cow"), null);
        List<Image> cats = c.searchImages(catsOrCows, ALL).getList();
        assertEquals(1, cats.size());
        assertEquals("b", cats.get(0).getDisplayName());
        // Search results carry their labels, so the label id can be read straight from the found
        // image.
        assertEquals("l1", cats.get(0).getImageLabels().get(0).getLabelId());
        // A list request with no set prn, paged by limitOf, is expected to raise ProphetException.
        assertThrows(ProphetException.class, () -> c.getImages(new ImageListRequest(), PageRequest.limitOf(0, 1)));
    }

    @Test
    void labels() throws Exception {
        // No image is created in this test, so labels are accepted for images that were never
        // made.
        assertEquals("l1", c.createLabel(label("l1", "a", "cat", "one")).getLabelId());
        c.createLabels(List.of(label("l2", "b", "dog", "two"), label("l3", "c", "cat", "two")));
        // With false, updateLabel only changes an existing label: l2 moves from dog to cat, and
        // the missing l4 raises ResourceNotFoundException.
        LabelResult l2 = c.updateLabel(label("l2", "b", "cat", "two"), false);
        assertEquals("cat", l2.getComponents().get(0).getTagValues().get(0));
        assertThrows(ResourceNotFoundException.class, () -> c.updateLabel(label("l4", "d", "cow", "two"), false));
        // With true the same call creates the missing l4, which the search count below relies on.
        c.updateLabel(label("l4", "d", "cow", "two"), true);
        List<String> catsOrCows = List.of("cat", "cow");
        // Tags cat or cow with content two match l2 after its retag, l3 and l4, but not l1, whose
        // content is one, giving 3.
        assertEquals(3, c.searchLabels(new ImageLabelSearchRequest(null, catsOrCows, List.of("two"), "detection"), ALL)
                .getTotal());
        // No label has type keypoint, so the total is 0 even with the other filters null.
        assertEquals(0, c.searchLabels(new ImageLabelSearchRequest(null, null, null, "keypoint"), ALL).getTotal());
    }

    @Test
    void imageGroups() throws Exception {
        c.createImages(List.of(image("a"), image("b"), image("c")));
        c.createLabel(label("l1", "a", "cat", "x"));
        ImageGroup cats = new ImageGroup();
        cats.setPrn("ns/cats.image-group");
        // This group is defined by a search rather than by prns, and only image a carries a cat
        // label, so its labelled image count is 1.
        cats.setImageSearchRequest(new ImageSearchRequest(null, List.of("cat"), null));
        assertEquals(1L, c.createImageGroup(cats).getLabelImageCount());
        String g = "ns/g.image-group";
        // This group is built from explicit prns: 2 images, 3 after appending c, and 1 after
        // removing a and b.
        assertEquals(2L, c.createImageGroup(g, List.of(SET + "/a.image", SET + "/b.image")).getImageCount());
        assertEquals(3L, c.appendImgsToImageGroup(g, List.of(SET + "/c.image")).getImageCount());
        assertEquals(1L, c.removeImgsFromImageGroup(g, List.of(SET + "/a.image", SET + "/b.image")).getImageCount());
        cats.setDescription("labelled");
        assertEquals("labelled", c.patchImageGroup(cats).getDescription());
        assertEquals(2, c.getImageGroups(new QueryBuilder()).getTotal());
        // The package job is expected to report SUCCEEDED at once, and the archive is downloaded
        // straight after.
        assertEquals(JobStatus.SUCCEEDED, c.packageImageGroup(g, false).getStatus());
        try (ZipInputStream zip = new ZipInputStream(c.downloadImageGroup(g))) {
            // The archive's first entry is images.json, which after the removal lists c but not a.
            assertEquals("images.json", zip.getNextEntry().getName());
            String images = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(images.contains(SET + "/c.image") && !images.contains(SET + "/a.image"));
        }
        // Deleting both groups returns one entry per prn, and the group list is empty afterwards.
        assertEquals(2, c.deleteImageGroups(List.of(g, cats.getPrn())).size());
        assertEquals(0, c.getImageGroups(new QueryBuilder()).getTotal());
    }

    /**
     * Every reference points at image a with module modelIDE; the owners used here share the
     * prefix nb-.
     */
    private static RefRelation ref(String owner) {
        return RefRelation.builder().prn(SET + "/a.image").refOwnerId(owner).refModule("modelIDE")
                .refDetail(RefRelationDetail.builder().moduleNameCN("IDE").build()).build();
    }

    @Test
    void relations() throws Exception {
        c.createImage(image("a"));
        c.createRefRelation(List.of(ref("nb-1"), ref("nb-2")));
        c.createSrcRelation(List.of(SrcRelation.builder().prn(SET + "/a.image").srcId("job-1").srcModule("telamon")
                .build()));
        // The prefix nb- matches both owners, nb-1 and nb-2.
        RelationSearchRequest notebooks = RelationSearchRequest.builder().idPrefix("nb-").build();
        assertEquals(2, c.searchRefRelation(notebooks, ALL).getTotal());
        RelationSearchRequest telamon = RelationSearchRequest.builder().modules(List.of("telamon")).build();
        assertEquals("job-1", c.searchSrcRelation(telamon, ALL).getList().get(0).getSrcId());
        // Both references have module modelIDE, so its count is 2. The size of 10 comes from the
        // image helper.
        RefRelationWithMoreInfo info = c.searchRefRelationWithMoreInfo(notebooks).get(0);
        assertEquals(2, info.getRefModuleInfo().get(0).getCount());
        assertEquals(10L, info.getSize());
        RelationSearchRequest first = RelationSearchRequest.builder().ids(List.of("nb-1")).build();
        // Relieving nb-1 removes one relation, but image a is still referenced by nb-2, so no
        // element drops to zero references.
        RelieverRefResponse one = c.relieveRefRelation(first, true);
        assertEquals(1L, one.getRelieverRelationCount());
        assertEquals(0L, one.getReliever2ZeroElementCount());
        // Relieving the remaining reference drops image a to zero references, and with the flag
        // true the checks below expect the image and its source relation to be gone.
        assertEquals(1L, c.relieveRefRelation(notebooks, true).getReliever2ZeroElementCount());
        assertEquals(0, c.getImages(new ImageListRequest(), ALL).getTotal());
        assertEquals(0, c.searchSrcRelation(telamon, ALL).getTotal());
    }

    @Test
    void imageRefused() {
        Image image = image("a");
        image.setWidth(0);
        // A width of 0 is refused with BadRequestException.
        assertThrows(BadRequestException.class, () -> c.createImage(image));
    }

    @Test
    void relationSearchRefused() {
        // A relation search with no id, prefix or module filter is expected to raise
        // ProphetException.
        assertThrows(ProphetException.class, () -> c.searchRefRelation(new RelationSearchRequest(), ALL));
    }
}
