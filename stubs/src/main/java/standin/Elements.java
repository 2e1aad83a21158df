/*
 * Stand-in for the Telamon data management server: the element collections, group members, the
 * prn search, exists and tags.
 */
package standin;

import com.dravetor.pdms.telamon.client.Page;
import com.dravetor.pdms.telamon.client.PartitionSelectorParam;
import com.dravetor.pdms.telamon.enumeration.DeleteStatus;
import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import com.dravetor.pdms.telamon.model.ElementTag;
import com.dravetor.pdms.telamon.model.PrnIndex;
import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import com.dravetor.pdms.telamon.v1.rest.response.DeleteResponse;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class Elements {
    static final List<String> COLLECTIONS = Arrays.asList("tables", "table-groups", "models", "model-groups",
            "instances", "instance-groups", "reports", "logs", "image-sets", "image-groups", "jobs", "cron-jobs",
            "stream-jobs", "blobs", "graphs", "fileDatas");
    private static final Set<String> CONTROL_PARAMS = new HashSet<>(Arrays.asList("page", "size", "offset",
            "limit", "sort", "isLiteElement", "withTags", "query", "prn", "upsert", "force"));
    private static final Pattern CONDITION = Pattern.compile("^\\s*(\\w+)\\s*(>=|<=|!=|=|>|<)\\s*'?([^']*)'?\\s*$");

    private Elements() {
    }

    static void register(StandIn s) {
        for (String c : COLLECTIONS) {
            s.route("POST", "/v1/" + c, (req, space) -> create(space, c, req.body(ObjectNode.class), req.flag("upsert")));
            s.route("GET", "/v1/" + c, (req, space) -> list(space, space.collection(c).values(), req));
            s.route("PUT", "/v1/" + c, (req, space) -> replace(space, c, req.body(ObjectNode.class)));
            s.route("PATCH", "/v1/" + c, (req, space) -> merge(space, c, req.body(ObjectNode.class)));
            s.route("DELETE", "/v1/" + c, (req, space) -> delete(space, c, req.need("prn"), req.flag("force")));
            s.route("DELETE", "/v2/" + c, (req, space) -> deleteAll(space, c, req));
        }
        s.route("GET", "/v1/table-groups/tables", (req, space) -> members(space, "tables", req));
        s.route("GET", "/v1/model-groups/models", (req, space) -> members(space, "models", req));
        s.route("GET", "/v1/instance-groups/instances", (req, space) -> members(space, "instances", req));
        s.route("POST", "/v1/table-groups/tables", Elements::appendTables);
        s.route("GET", "/v1/table-groups/selectBySection", (req, space) -> {
            long begin = Long.parseLong(req.need("beginTime"));
            long end = Long.parseLong(req.need("endTime"));
            return partitionTables(space, req.need("groupPrn"), t -> t >= begin && t <= end);
        });
        s.route("GET", "/v1/table-groups/selectByList", (req, space) -> {
            Set<Long> times = Arrays.stream(req.param("times", "").split(",")).filter(t -> !t.isEmpty())
                    .map(Long::valueOf).collect(Collectors.toSet());
            return partitionTables(space, req.need("groupPrn"), times::contains);
        });
        s.route("POST", "/v1/table-groups/partitions", Elements::partitionsWhere);
        s.route("GET", "/v1/prns", Elements::prns);
        s.route("GET", "/v1/prns/exists", (req, space) -> {
            Map<String, Boolean> exists = new LinkedHashMap<>();
            for (String prn : req.param("prns", "").split(",")) {
                if (!prn.isEmpty()) {
                    exists.put(prn, space.find(prn) != null);
                }
            }
            return exists;
        });
        s.route("POST", "/v1/prns/tags", (req, space) -> {
            List<ElementTag> tags = req.body(new TypeReference<List<ElementTag>>() {
            });
            for (ElementTag tag : tags) {
                if (space.find(tag.getPrn()) == null) {
                    throw new StandIn.Fail(404, "no element " + tag.getPrn());
                }
                space.collection("tags").put(tag.getPrn() + "#" + tag.getKey(), Store.MAPPER.valueToTree(tag));
            }
            return tags;
        });
        s.route("DELETE", "/v1/prns/tags", (req, space) -> {
            List<ElementTag> tags = req.body(new TypeReference<List<ElementTag>>() {
            });
            tags.forEach(tag -> space.collection("tags").remove(tag.getPrn() + "#" + tag.getKey()));
            return tags;
        });
    }

    /**
     * Stores a new element: its prn must be valid, and a prn already held needs upsert.
     */
    public static ObjectNode create(Space space, String collection, ObjectNode element, boolean upsert) {
        String prn = element.path("prn").asText(null);
        if (!PRN.isValid(prn)) {
            throw new ProphetException(ProphetErrorCode.PRN_ERROR, String.format("prn format is error: [%s]", prn));
        }
        if (!upsert && space.collection(collection).containsKey(prn)) {
            throw new StandIn.Fail(409, "prn " + prn + " already exists");
        }
        if (element.has("groupPrn") && element.get("groupPrn").isNull() && PRN.getGroupPrn(prn) != null) {
            element.put("groupPrn", PRN.getGroupPrn(prn));
        }
        return space.put(collection, element);
    }

    private static ObjectNode replace(Space space, String collection, ObjectNode element) {
        String prn = element.path("prn").asText(null);
        ObjectNode old = existing(space, collection, prn);
        element.set("createTime", old.get("createTime"));
        return space.put(collection, element);
    }

    /**
     * Sets the fields the patch holds (not null) on the stored element.
     */
    public static ObjectNode merge(Space space, String collection, ObjectNode patch) {
        ObjectNode merged = existing(space, collection, patch.path("prn").asText(null)).deepCopy();
        setNonNull(merged, patch);
        return space.put(collection, merged);
    }

    /**
     * Sets on the node the fields of the patch that are not null.
     */
    static void setNonNull(ObjectNode node, ObjectNode patch) {
        patch.fields().forEachRemaining(f -> {
            if (!f.getValue().isNull()) {
                node.set(f.getKey(), f.getValue());
            }
        });
    }

    public static ObjectNode existing(Space space, String collection, String prn) {
        ObjectNode node = prn == null ? null : space.collection(collection).get(prn);
        if (node == null) {
            throw new StandIn.Fail(404, "no element " + prn);
        }
        return node;
    }

    private static ObjectNode delete(Space space, String collection, String prn, boolean force) {
        ObjectNode node = existing(space, collection, prn);
        if (force && "table-groups".equals(collection)) {
            space.collection("tables").values().stream().filter(inGroup(prn)).map(t -> t.path("prn").asText())
                    .collect(Collectors.toList()).forEach(t -> delete(space, "tables", t, false));
        }
        space.collection(collection).remove(prn);
        space.forget(prn);
        return node;
    }

    /**
     * The v2 batch delete: a prn outside the given group is refused, an importing one is kept
     * unless forced. Jobs answer the deleted prns, the others a DeleteResponse each.
     */
    private static Object deleteAll(Space space, String collection, Req req) throws Exception {
        List<String> prns = req.body.length == 0 ? null : req.body(new TypeReference<List<String>>() {
        });
        if (prns == null || prns.isEmpty()) {
            throw new ProphetException(ProphetErrorCode.BATCH_DELETE_PRNS_NULL_ERROR);
        }
        String groupPrn = req.param("dataGroupPrn", null);
        for (String prn : prns) {
            existing(space, collection, prn);
            if (groupPrn != null && !groupPrn.equals(PRN.getGroupPrn(prn))) {
                throw new StandIn.Fail(400, String.format("prn [%s] is not in group [%s]", prn, groupPrn));
            }
        }
        List<DeleteResponse> answers = new ArrayList<>();
        for (String prn : prns) {
            ObjectNode node = space.collection(collection).get(prn);
            if (!req.flag("force") && ResourceStatus.IMPORTING.name().equals(node.path("resourceStatus").asText())) {
                answers.add(new DeleteResponse(prn, DeleteStatus.FailedWhenImporting));
            } else {
                delete(space, collection, prn, req.flag("force"));
                answers.add(new DeleteResponse(prn, DeleteStatus.Success));
            }
        }
        if ("jobs".equals(collection)) {
            return answers.stream().filter(a -> a.getStatus() == DeleteStatus.Success).map(DeleteResponse::getPrn)
                    .collect(Collectors.toList());
        }
        return answers;
    }

    /**
     * The members of the group given as prn: elements whose prn names it as their group.
     */
    private static Page<List<ObjectNode>> members(Space space, String collection, Req req) {
        String group = req.need("prn");
        existing(space, collection.equals("tables") ? "table-groups"
                : collection.equals("models") ? "model-groups" : "instance-groups", group);
        List<ObjectNode> members = space.collection(collection).values().stream()
                .filter(inGroup(group)).collect(Collectors.toList());
        return page(space, members, req);
    }

    /**
     * Whether an element's prn names the group as its group.
     */
    private static Predicate<ObjectNode> inGroup(String group) {
        return n -> group.equals(PRN.getGroupPrn(n.path("prn").asText()));
    }

    private static Object appendTables(Req req, Space space) throws Exception {
        List<ObjectNode> tables = req.body(new TypeReference<List<ObjectNode>>() {
        });
        if (tables.isEmpty()) {
            throw new StandIn.Fail(400, "no tables to append");
        }
        String group = PRN.getGroupPrn(tables.get(0).path("prn").asText());
        ObjectNode tableGroup = existing(space, "table-groups", group);
        for (ObjectNode table : tables) {
            if (!inGroup(group).test(table)) {
                throw new ProphetException(ProphetErrorCode.TARGET_PRN_NOT_MATCH, table.path("prn").asText());
            }
        }
        if (req.flag("overwrite")) {
            space.collection("tables").values().removeIf(inGroup(group));
        }
        for (ObjectNode table : tables) {
            create(space, "tables", table, true);
        }
        ObjectNode answer = tableGroup.deepCopy();
        List<ObjectNode> members = space.collection("tables").values().stream()
                .filter(inGroup(group)).collect(Collectors.toList());
        answer.set("tables", Store.MAPPER.valueToTree(members));
        answer.put("totalTable", members.size());
        answer.put("jobPrn", req.param("jobPrn", null));
        return answer;
    }

    private static List<ObjectNode> partitionTables(Space space, String group,
                                                    Predicate<Long> time) {
        existing(space, "table-groups", group);
        return space.collection("tables").values().stream()
                .filter(inGroup(group))
                .filter(t -> t.hasNonNull("partitionIndexByTime") && time.test(t.get("partitionIndexByTime").asLong()))
                .collect(Collectors.toList());
    }

    /**
     * The group's tables whose partitions meet every condition of the where clause, for example
     * "dt = '20240101' and hour >= 10".
     */
    private static Object partitionsWhere(Req req, Space space) throws Exception {
        PartitionSelectorParam param = req.body(PartitionSelectorParam.class);
        existing(space, "table-groups", param.getGroupPrn());
        List<String[]> conditions = new ArrayList<>();
        String where = param.getWhereClause() == null ? "" : param.getWhereClause().trim();
        if (!where.isEmpty()) {
            for (String part : where.split("(?i)\\s+and\\s+")) {
                Matcher m = CONDITION.matcher(part);
                if (!m.matches()) {
                    throw new ProphetException(ProphetErrorCode.SQL_INVALID, Arrays.asList(where), part);
                }
                conditions.add(new String[]{m.group(1), m.group(2), m.group(3)});
            }
        }
        return space.collection("tables").values().stream()
                .filter(inGroup(param.getGroupPrn()))
                .filter(t -> conditions.stream().allMatch(c -> meets(t.path("partitions"), c)))
                .collect(Collectors.toList());
    }

    private static boolean meets(JsonNode partitions, String[] condition) {
        for (JsonNode partition : partitions) {
            if (condition[0].equals(partition.path("name").asText())) {
                int cmp = compare(partition.path("value").asText(), condition[2]);
                switch (condition[1]) {
                    case "=": return cmp == 0;
                    case "!=": return cmp != 0;
                    case ">": return cmp > 0;
                    case "<": return cmp < 0;
                    case ">=": return cmp >= 0;
                    default: return cmp <= 0;
                }
            }
        }
        return false;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static Page<List<PrnIndex>> prns(Req req, Space space) {
        List<ObjectNode> all = new ArrayList<>();
        space.collections().forEach((name, c) -> {
            if (COLLECTIONS.contains(name) || name.equals("images")) {
                all.addAll(c.values());
            }
        });
        Page<List<ObjectNode>> page = byPrn(space, all, req);
        List<PrnIndex> indexes = new ArrayList<>();
        for (ObjectNode node : page.getList()) {
            PrnIndex index = new PrnIndex();
            index.setPrn(node.path("prn").asText());
            index.setName(node.path("name").asText(null));
            index.setType(String.valueOf(PRN.getType(index.getPrn())));
            indexes.add(index);
        }
        return new Page<>(indexes, page.getTotal());
    }

    /**
     * A listing of a collection, with what the server derives set on each element.
     */
    static Page<List<ObjectNode>> list(Space space, Collection<ObjectNode> nodes, Req req) {
        return derived(space, byPrn(space, nodes, req));
    }

    /**
     * ?prn= picks one element; otherwise the elements whose fields match the other parameters,
     * sorted and paged as asked.
     */
    private static Page<List<ObjectNode>> byPrn(Space space, Collection<ObjectNode> nodes, Req req) {
        String prn = req.param("prn", null);
        List<ObjectNode> chosen = new ArrayList<>(nodes);
        if (prn != null) {
            chosen.removeIf(n -> !prn.equals(n.path("prn").asText()));
        }
        return page(space, chosen, req);
    }

    /**
     * The page with what the server derives from what is held set on each element: a group's
     * member count, an image set's image count and an image's labels.
     */
    static Page<List<ObjectNode>> derived(Space space, Page<List<ObjectNode>> page) {
        for (ObjectNode node : page.getList()) {
            String prn = node.path("prn").asText();
            PRNType type = PRN.getType(prn);
            if (type == PRNType.TableGroup) {
                node.put("totalTable", space.collection("tables").values().stream().filter(inGroup(prn)).count());
            } else if (type == PRNType.ModelGroup) {
                node.put("totalModel", space.collection("models").values().stream().filter(inGroup(prn)).count());
            } else if (type == PRNType.InstanceGroup) {
                node.put("totalInstance", space.collection("instances").values().stream().filter(inGroup(prn)).count());
            } else if (type == PRNType.ImageSet) {
                node.put("imageCount", space.collection("images").values().stream()
                        .filter(i -> prn.equals(i.path("imageSetPrn").asText())).count());
            } else if (type == PRNType.Image) {
                node.set("imageLabels",
                        Store.MAPPER.valueToTree(Images.labelsOf(space, node).collect(Collectors.toList())));
            }
        }
        return page;
    }

    public static Page<List<ObjectNode>> page(Space space, Collection<ObjectNode> nodes, Req req) {
        Map<String, String> filters = new LinkedHashMap<>(req.params);
        filters.keySet().removeAll(CONTROL_PARAMS);
        int offset = 0;
        int limit = Integer.MAX_VALUE;
        String query = req.param("query", null);
        if (query != null) {
            JsonNode q = readTree(query);
            q.fields().forEachRemaining(f -> {
                if (!f.getValue().isNull() && !f.getKey().equals("offset") && !f.getKey().equals("limit")) {
                    filters.put(f.getKey(), f.getValue().asText());
                }
            });
            offset = q.path("offset").asInt(0);
            limit = q.path("limit").asInt(Integer.MAX_VALUE);
        }
        List<ObjectNode> matches = nodes.stream().filter(n -> filters.entrySet().stream()
                .allMatch(f -> matches(f.getKey().equals("tags") ? tagged(space, n) : n, f.getKey(), f.getValue())))
                .collect(Collectors.toList());
        String sort = req.param("sort", null);
        if (sort != null) {
            String[] s = sort.split(",");
            Comparator<ObjectNode> order = Comparator.comparing(n -> n.path(s[0]),
                    (a, b) -> a.isNumber() && b.isNumber() ? Double.compare(a.asDouble(), b.asDouble())
                            : a.asText().compareTo(b.asText()));
            matches.sort(s.length > 1 && s[1].equalsIgnoreCase("desc") ? order.reversed() : order);
        }
        if (req.param("page", null) != null) {
            int size = Integer.parseInt(req.param("size", "20"));
            offset = Integer.parseInt(req.param("page")) * size;
            limit = size;
        } else if (req.param("offset", null) != null) {
            offset = Integer.parseInt(req.param("offset"));
            limit = Integer.parseInt(req.param("limit", String.valueOf(Integer.MAX_VALUE)));
        }
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode node : matches.stream().skip(offset).limit(limit).collect(Collectors.toList())) {
            ObjectNode copy = req.flag("withTags") ? tagged(space, node) : node.deepCopy();
            if (req.flag("isLiteElement")) {
                copy.remove(Arrays.asList("schema", "meta"));
            }
            list.add(copy);
        }
        return new Page<>(list, matches.size());
    }

    /**
     * A copy of the element with the tags held for it.
     */
    private static ObjectNode tagged(Space space, ObjectNode node) {
        ObjectNode copy = node.deepCopy();
        String prn = copy.path("prn").asText();
        copy.set("tags", Store.MAPPER.valueToTree(space.collection("tags").values().stream()
                .filter(t -> prn.equals(t.path("prn").asText())).collect(Collectors.toList())));
        return copy;
    }

    /**
     * Whether the element's field matches the parameter: one of its comma-separated values, a
     * time from xxxStart or up to xxxEnd, or an element of a list field.
     */
    private static boolean matches(ObjectNode node, String key, String value) {
        for (String suffix : Arrays.asList("Start", "End", "EQ")) {
            if (key.endsWith(suffix) && node.has(key.substring(0, key.length() - suffix.length()))) {
                long field = node.get(key.substring(0, key.length() - suffix.length())).asLong();
                long bound = time(value);
                return suffix.equals("Start") ? field >= bound : suffix.equals("End") ? field <= bound : field == bound;
            }
        }
        JsonNode field = node.get(key);
        if (field == null || field.isNull()) {
            return false;
        }
        Set<String> wanted = new HashSet<>(Arrays.asList(value.split(",")));
        if (field.isArray()) {
            for (JsonNode item : field) {
                if (wanted.contains(item.asText())) {
                    return true;
                }
                for (Iterator<JsonNode> it = item.elements(); it.hasNext(); ) {
                    if (wanted.contains(it.next().asText())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return wanted.contains(field.asText());
    }

    private static long time(String value) {
        if (value.matches("-?\\d+")) {
            return Long.parseLong(value);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(value).getTime();
        } catch (java.text.ParseException e) {
            throw new StandIn.Fail(400, "not a time: " + value);
        }
    }

    private static JsonNode readTree(String json) {
        try {
            return Store.MAPPER.readTree(json);
        } catch (java.io.IOException e) {
            throw new StandIn.Fail(400, "query is not JSON: " + json);
        }
    }
}
