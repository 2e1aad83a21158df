/*
 * Stand-in for the Telamon data management server: images, their labels, image groups (members,
 * package, download) and the reference and source relations of elements. Image groups otherwise
 * take the generic element routes of Elements.
 */
package standin;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import com.dravetor.pdms.telamon.model.Blob;
import com.dravetor.pdms.telamon.model.Image;
import com.dravetor.pdms.telamon.model.ImageGroup;
import com.dravetor.pdms.telamon.model.JobType;
import com.dravetor.pdms.telamon.model.LabelResult;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.model.relation.RefRelation;
import com.dravetor.pdms.telamon.model.relation.RefRelationWithMoreInfo;
import com.dravetor.pdms.telamon.model.relation.SrcRelation;
import com.dravetor.pdms.telamon.v1.rest.request.ImageLabelSearchRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ImageListRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ImageSearchRequest;
import com.dravetor.pdms.telamon.v1.rest.request.RelationSearchRequest;
import com.dravetor.pdms.telamon.v1.rest.response.RelieverRefResponse;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class Images {
    private static final String IMAGES = "images";
    private static final String LABELS = "labels";
    private static final String GROUPS = "image-groups";
    /**
     * A relation kind: its collection, module field and id field.
     */
    private static final String[] REF = {"ref-relations", "refModule", "refOwnerId"};
    private static final String[] SRC = {"src-relations", "srcModule", "srcId"};

    private Images() {
    }

    static void register(StandIn s) {
        s.route("POST", "/v1/images", (req, space) ->
                createImages(space, Collections.singletonList(req.body(Image.class))).get(0));
        s.route("POST", "/v1/images/batch", (req, space) ->
                createImages(space, req.body(new TypeReference<List<Image>>() {
                })));
        s.route("POST", "/v1/images/list", (req, space) -> {
            ImageListRequest r = req.body(ImageListRequest.class);
            return Elements.derived(space, Elements.page(space, images(space, i -> (r.getImageSetPrn() == null
                    || r.getImageSetPrn().equals(i.path("imageSetPrn").asText()))
                    && (r.getImageGroupPrn() == null
                    || strings(i.path("imageGroupPrns")).contains(r.getImageGroupPrn()))), req));
        });
        s.route("POST", "/v1/images/search", (req, space) -> Elements.derived(space,
                Elements.page(space, search(space, req.body(ImageSearchRequest.class)), req)));

        s.route("POST", "/v1/labels", (req, space) ->
                createLabels(space, Collections.singletonList(req.body(LabelResult.class))).get(0));
        s.route("POST", "/v1/labels/batch", (req, space) ->
                createLabels(space, req.body(new TypeReference<List<LabelResult>>() {
                })));
        s.route("PATCH", "/v1/labels", Images::updateLabel);
        s.route("POST", "/v1/labels/search", (req, space) -> {
            ImageLabelSearchRequest r = req.body(ImageLabelSearchRequest.class);
            return Elements.page(space, space.collection(LABELS).values().stream().filter(l -> matches(l, r))
                    .collect(Collectors.toList()), req);
        });

        s.route("POST", "/v1/image-groups", (req, space) -> {
            ObjectNode group = Elements.create(space, GROUPS, req.body(ObjectNode.class), req.flag("upsert"));
            ImageSearchRequest search = Space.convert(group, ImageGroup.class).getImageSearchRequest();
            if (search != null) {
                join(group, search(space, search), true);
            }
            return counted(space, group);
        });
        s.route("GET", "/v1/image-groups", (req, space) -> {
            space.collection(GROUPS).values().forEach(g -> counted(space, g));
            return Elements.list(space, space.collection(GROUPS).values(), req);
        });
        s.route("POST", "/v1/image-groups/load", (req, space) -> members(req, space, true, true));
        s.route("POST", "/v1/image-groups/append", (req, space) -> members(req, space, false, true));
        s.route("POST", "/v1/image-groups/remove", (req, space) -> members(req, space, false, false));
        s.route("DELETE", "/v1/image-groups", Images::deleteGroups);
        s.route("POST", "/v1/image-groups/package", Images::packageGroup);
        s.route("GET", "/v1/image-groups/download", (req, space) -> {
            String blob = Elements.existing(space, GROUPS, req.need("imageGroupPrn"))
                    .path("packageBlobPrn").asText(null);
            byte[] zip = blob == null ? null : space.contents.get(blob);
            if (zip == null) {
                throw new StandIn.Fail(404, "image group " + req.need("imageGroupPrn") + " is not packaged");
            }
            return new StandIn.Raw(zip, "application/zip");
        });

        s.route("POST", "/v1/relations/reference", (req, space) -> relate(req, space, REF,
                n -> Space.convert(n, RefRelation.class).validWhenCreate()));
        s.route("POST", "/v1/relations/source", (req, space) -> relate(req, space, SRC,
                n -> Space.convert(n, SrcRelation.class).validWhenCreate()));
        s.route("POST", "/v1/relations/reference/search", (req, space) ->
                Elements.page(space, related(req, space, REF), req));
        s.route("POST", "/v1/relations/source/search", (req, space) ->
                Elements.page(space, related(req, space, SRC), req));
        s.route("POST", "/v1/relations/reference/reliever", Images::relieve);
        s.route("POST", "/v1/relations/reference/search/more-info", Images::moreInfo);
    }

    /**
     * Stores the images once every one passes Image.validForCreate.
     */
    private static List<ObjectNode> createImages(Space space, List<Image> images) {
        images.forEach(Image::validForCreate);
        return images.stream().map(i -> Elements.create(space, IMAGES, Store.MAPPER.valueToTree(i), false))
                .collect(Collectors.toList());
    }

    private static List<ObjectNode> images(Space space, Predicate<ObjectNode> which) {
        return space.collection(IMAGES).values().stream().filter(which).collect(Collectors.toList());
    }

    /**
     * Images of the given image sets with a label of one of the tags and of the template.
     */
    private static List<ObjectNode> search(Space space, ImageSearchRequest r) {
        ImageLabelSearchRequest labels = new ImageLabelSearchRequest(null, r.getTags(), null, r.getTemplate());
        boolean anyLabel = (r.getTags() == null || r.getTags().isEmpty()) && r.getTemplate() == null;
        return images(space, i -> in(r.getImageSetPrns(), i.path("imageSetPrn").asText())
                && (anyLabel || labelsOf(space, i).anyMatch(l -> matches(l, labels))));
    }

    /**
     * The image's own labels and those made for it through the label calls.
     */
    static Stream<JsonNode> labelsOf(Space space, JsonNode image) {
        String prn = image.path("prn").asText();
        return Stream.concat(StreamSupport.stream(image.path("imageLabels").spliterator(), false),
                space.collection(LABELS).values().stream().filter(l -> prn.equals(l.path("prn").asText())));
    }

    /**
     * Each list given is matched by any of its values, and the lists together: the label ids, the
     * components' tags, their content values and the template (a comma list).
     */
    private static boolean matches(JsonNode label, ImageLabelSearchRequest r) {
        List<String> tags = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        for (JsonNode component : label.path("components")) {
            tags.addAll(strings(component.path("tag_values")));
            contents.add(component.path("content_value").asText(null));
        }
        return in(r.getLabelIds(), label.path("labelId").asText())
                && (r.getTags() == null || r.getTags().isEmpty() || tags.stream().anyMatch(r.getTags()::contains))
                && (r.getContentValues() == null || r.getContentValues().isEmpty()
                || contents.stream().anyMatch(r.getContentValues()::contains))
                && (r.getTemplate() == null
                || Arrays.asList(r.getTemplate().split(",")).contains(label.path("template").asText()));
    }

    private static boolean in(Collection<String> wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.contains(value);
    }

    private static List<String> strings(JsonNode array) {
        List<String> values = new ArrayList<>();
        array.forEach(v -> values.add(v.asText()));
        return values;
    }

    /**
     * Stores the labels by label id once every one passes LabelResult.validForCreate.
     */
    private static List<LabelResult> createLabels(Space space, List<LabelResult> labels) {
        labels.forEach(LabelResult::validForCreate);
        for (LabelResult label : labels) {
            if (space.collection(LABELS).containsKey(label.getLabelId())) {
                throw new StandIn.Fail(409, "label " + label.getLabelId() + " already exists");
            }
        }
        labels.forEach(l -> space.collection(LABELS).put(l.getLabelId(), Store.MAPPER.valueToTree(l)));
        return labels;
    }

    /**
     * Sets the label's non-null fields on the label of that id; with force an unknown id makes a
     * new label. The result must still pass LabelResult.validForCreate.
     */
    private static Object updateLabel(Req req, Space space) throws IOException {
        ObjectNode patch = req.body(ObjectNode.class);
        String id = patch.path("labelId").asText(null);
        ObjectNode stored = id == null ? null : space.collection(LABELS).get(id);
        if (stored == null && !req.flag("force")) {
            throw new StandIn.Fail(404, "no label " + id);
        }
        ObjectNode label = stored == null ? Store.MAPPER.createObjectNode() : stored.deepCopy();
        Elements.setNonNull(label, patch);
        Space.convert(label, LabelResult.class).validForCreate();
        space.collection(LABELS).put(id, label);
        return label;
    }

    /**
     * Sets the image and labelled image counts on the stored group and answers it.
     */
    private static ObjectNode counted(Space space, ObjectNode group) {
        List<ObjectNode> images = inGroup(space, group.path("prn").asText());
        group.put("imageCount", images.size());
        group.put("labelImageCount",
                images.stream().filter(i -> labelsOf(space, i).findAny().isPresent()).count());
        return group;
    }

    private static List<ObjectNode> inGroup(Space space, String groupPrn) {
        return images(space, i -> strings(i.path("imageGroupPrns")).contains(groupPrn));
    }

    /**
     * Adds the group to the images' group prns, or takes it out; a packaged group needs repacking.
     */
    private static void join(ObjectNode group, List<ObjectNode> images, boolean add) {
        String prn = group.path("prn").asText();
        for (ObjectNode image : images) {
            Set<String> groups = new LinkedHashSet<>(strings(image.path("imageGroupPrns")));
            if (add ? groups.add(prn) : groups.remove(prn)) {
                image.set("imageGroupPrns", Store.MAPPER.valueToTree(groups));
            }
        }
        if (group.hasNonNull("packageBlobPrn")) {
            group.put("needRePacking", true);
        }
    }

    /**
     * Load, append or remove: the image prns of the body join or leave the group of imageGroupPrn,
     * which load first makes.
     */
    private static ObjectNode members(Req req, Space space, boolean make, boolean add) throws IOException {
        String groupPrn = req.need("imageGroupPrn");
        List<ObjectNode> images = req.body(new TypeReference<List<String>>() {
        }).stream().map(p -> Elements.existing(space, IMAGES, p)).collect(Collectors.toList());
        if (make) {
            ImageGroup group = new ImageGroup();
            group.setPrn(groupPrn);
            group.setName(PRN.getName(groupPrn));
            Elements.create(space, GROUPS, Store.MAPPER.valueToTree(group), false);
        }
        ObjectNode group = Elements.existing(space, GROUPS, groupPrn);
        join(group, images, add);
        return counted(space, group);
    }

    /**
     * Deletes the groups of imageGroupPrns, their package and their membership of the images.
     */
    private static List<ObjectNode> deleteGroups(Req req, Space space) {
        List<ObjectNode> groups = Arrays.stream(req.need("imageGroupPrns").split(","))
                .map(p -> Elements.existing(space, GROUPS, p)).collect(Collectors.toList());
        for (ObjectNode group : groups) {
            String prn = group.path("prn").asText();
            join(group, inGroup(space, prn), false);
            space.collection(GROUPS).remove(prn);
            String blob = group.path("packageBlobPrn").asText(null);
            if (blob != null) {
                space.collection("blobs").remove(blob);
                space.forget(blob);
            }
        }
        return groups;
    }

    /**
     * Packs the group's images with their labels as images.json in a zip blob, unless the package
     * is up to date and not forced; a Job records either.
     */
    private static Object packageGroup(Req req, Space space) throws IOException {
        String prn = req.need("imageGroupPrn");
        ObjectNode group = Elements.existing(space, GROUPS, prn);
        String blobPrn = group.path("packageBlobPrn").asText(null);
        if (blobPrn != null && !req.flag("force") && !group.path("needRePacking").asBoolean()) {
            return space.newJob(JobType.EXPORT_TO_IMAGE_ZIP, DataLoadType.SINGLE, prn, JobStatus.SUCCEEDED,
                    "package " + blobPrn + " is up to date");
        }
        List<ObjectNode> images = new ArrayList<>();
        for (ObjectNode image : inGroup(space, prn)) {
            ObjectNode copy = image.deepCopy();
            copy.set("imageLabels", Store.MAPPER.valueToTree(labelsOf(space, image).collect(Collectors.toList())));
            images.add(copy);
        }
        byte[] bytes = Store.zip(Map.of("images.json", Store.MAPPER.writeValueAsBytes(images)));
        Blob blob = new Blob();
        blob.setName(PRN.getName(prn) + "-package");
        blob.setPrn(PRN.getNamespace(prn) + "/" + blob.getName() + ".blob");
        blob.setSize((long) bytes.length);
        Elements.create(space, "blobs", Store.MAPPER.valueToTree(blob), true);
        space.contents.put(blob.getPrn(), bytes);
        group.put("packageBlobPrn", blob.getPrn());
        group.put("needRePacking", false);
        group.put("resourceStatus", ResourceStatus.SUCCESS.name());
        return space.newJob(JobType.EXPORT_TO_IMAGE_ZIP, DataLoadType.SINGLE, prn, JobStatus.SUCCEEDED,
                "packaged " + images.size() + " images into " + blob.getPrn());
    }

    private static String key(String[] kind, JsonNode relation) {
        return relation.path("prn").asText() + "#" + relation.path(kind[1]).asText() + "#"
                + relation.path(kind[2]).asText();
    }

    /**
     * Stores the relations of the body, once each passes its validWhenCreate and names an element
     * held; one of the same prn, module and id is replaced.
     */
    private static List<ObjectNode> relate(Req req, Space space, String[] kind, Consumer<ObjectNode> valid)
            throws IOException {
        List<ObjectNode> relations = req.body(new TypeReference<List<ObjectNode>>() {
        });
        for (ObjectNode relation : relations) {
            valid.accept(relation);
            if (space.find(relation.path("prn").asText()) == null) {
                throw new StandIn.Fail(404, "no element " + relation.path("prn").asText());
            }
        }
        long now = System.currentTimeMillis();
        for (ObjectNode relation : relations) {
            ObjectNode old = space.collection(kind[0]).get(key(kind, relation));
            relation.put("createTime", old == null ? now : old.path("createTime").asLong());
            relation.put("updateTime", now);
            space.collection(kind[0]).put(key(kind, relation), relation);
        }
        return relations;
    }

    /**
     * The relations matching the RelationSearchRequest of the body, which must be valid().
     */
    private static List<ObjectNode> related(Req req, Space space, String[] kind) throws IOException {
        RelationSearchRequest r = req.body(RelationSearchRequest.class);
        r.valid();
        return space.collection(kind[0]).values().stream().filter(n -> in(r.getPrns(), n.path("prn").asText())
                && in(r.getModules(), n.path(kind[1]).asText()) && in(r.getIds(), n.path(kind[2]).asText())
                && (r.getIdPrefix() == null || n.path(kind[2]).asText().startsWith(r.getIdPrefix())))
                .collect(Collectors.toList());
    }

    /**
     * Drops the matching reference relations and counts the elements left with none; with
     * isAutoHardDelete those elements are deleted, with their content and source relations.
     */
    private static RelieverRefResponse relieve(Req req, Space space) throws IOException {
        List<ObjectNode> gone = related(req, space, REF);
        Map<String, ObjectNode> refs = space.collection(REF[0]);
        refs.values().removeIf(gone::contains);
        Set<String> unreferenced = gone.stream().map(n -> n.path("prn").asText()).collect(Collectors.toSet());
        refs.values().forEach(n -> unreferenced.remove(n.path("prn").asText()));
        RelieverRefResponse answer = RelieverRefResponse.newInstance();
        answer.addRelieverRelationCount(gone.size());
        answer.addReliever2ZeroElementCount(unreferenced.size());
        if (req.flag("isAutoHardDelete")) {
            for (String prn : unreferenced) {
                space.collections().values().forEach(c -> c.remove(prn));
                space.forget(prn);
                space.collection(SRC[0]).values().removeIf(n -> prn.equals(n.path("prn").asText()));
            }
        }
        return answer;
    }

    /**
     * The matching reference relations summed up per element and module, with the element's size.
     */
    private static List<RefRelationWithMoreInfo> moreInfo(Req req, Space space) throws IOException {
        Map<String, RefRelationWithMoreInfo> infos = new LinkedHashMap<>();
        for (ObjectNode node : related(req, space, REF)) {
            RefRelation relation = Space.convert(node, RefRelation.class);
            RefRelationWithMoreInfo info = infos.computeIfAbsent(relation.getPrn(), p -> {
                ObjectNode element = space.find(p);
                return new RefRelationWithMoreInfo(p, new ArrayList<>(),
                        element == null || !element.hasNonNull("size") ? null : element.get("size").asLong());
            });
            RefRelationWithMoreInfo.RefModuleInfo module = info.getRefModuleInfo().stream()
                    .filter(m -> m.getRefModule().equals(relation.getRefModule())).findFirst().orElseGet(() -> {
                        RefRelationWithMoreInfo.RefModuleInfo m = new RefRelationWithMoreInfo.RefModuleInfo();
                        m.setRefModule(relation.getRefModule());
                        info.getRefModuleInfo().add(m);
                        return m;
                    });
            module.setCount(module.getCount() + 1);
            module.getRefDetail().add(relation.getRefDetail());
            module.getRefOwnerIds().add(relation.getRefOwnerId());
        }
        return new ArrayList<>(infos.values());
    }
}
