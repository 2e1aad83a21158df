/*
 * Stand-in for the Telamon data management server: data files (upload, download, base64), file
 * sources (check, preview) and the loads from them (tables, file datas, image sets, graphs), and
 * what the loads made (previews, downloads and exports of the rows held).
 */
package standin;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.enumeration.TableSchemaType;
import com.dravetor.pdms.telamon.model.Blob;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.FileData;
import com.dravetor.pdms.telamon.model.Graph;
import com.dravetor.pdms.telamon.model.ImageSet;
import com.dravetor.pdms.telamon.model.Job;
import com.dravetor.pdms.telamon.model.JobType;
import com.dravetor.pdms.telamon.model.PreviewData;
import com.dravetor.pdms.telamon.model.Table;
import com.dravetor.pdms.telamon.model.TableGroup;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import com.dravetor.pdms.telamon.v1.rest.request.FileConvertRequest;
import com.dravetor.pdms.telamon.v1.rest.request.FileDataLoadRequest;
import com.dravetor.pdms.telamon.v1.rest.request.FileRequest;
import com.dravetor.pdms.telamon.v1.rest.request.GraphRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ImageSetRequest;
import com.dravetor.pdms.telamon.v1.rest.request.data.GraphTarget;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.pdms.telamon.v1.rest.response.DataConvertResponse;
import com.dravetor.pdms.telamon.v1.rest.response.DataLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.ExportFileResponse;
import com.dravetor.pdms.telamon.v1.rest.response.FileDataLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.FileStatus;
import com.dravetor.pdms.telamon.v1.rest.response.GraphLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.LoadImageSetResponse;
import com.dravetor.pdms.telamon.v1.rest.response.source.BaseDataSource;
import com.dravetor.pdms.telamon.v1.rest.response.source.FileDataSource;
import com.dravetor.pdms.telamon.v1.rest.response.source.ImageSetDataSource;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Loads {
    static final String OCTET_STREAM = "application/octet-stream";
    private static final String CSV = "text/csv; charset=utf-8";

    private Loads() {
    }

    static void register(StandIn s) {
        s.route("POST", "/v1/data/upload", (req, space) -> {
            String path = req.param("url", null);
            if (path == null) {
                path = Files.keep(space, "standin/upload/" + space.next(), req.fileNames.get("file"), req.file("file"));
            } else {
                space.keepFile(path, req.file("file"));
            }
            space.fileExpiry.remove(path);
            String expiry = req.param("expireTimeInMilliseconds", null);
            if (expiry != null) {
                space.fileExpiry.put(path, System.currentTimeMillis() + Long.parseLong(expiry));
            }
            return path;
        });
        StandIn.Handler heldFile = (req, space) -> new StandIn.Raw(held(space, req.need("path")), OCTET_STREAM);
        s.route("GET", "/v1/data/download", heldFile);
        s.route("GET", "/v1/image-sets/images", heldFile);
        s.route("POST", "/v1/data/file/base64", (req, space) -> Base64.getEncoder().encodeToString(req.file("file")));
        s.route("POST", "/v1/data/file/check", (req, space) -> paths(space, req.need("url")).stream()
                .map(p -> new FileStatus(p, space.files.get(p).length, false, space.fileTimes.get(p))).collect(Collectors.toList()));
        s.route("POST", "/v1/data/file/preview", (req, space) -> {
            FileRequest.FileSource source = req.body(FileRequest.FileSource.class);
            source.valid();
            return preview(read(space, source), req);
        });
        s.route("POST", "/v1/data/file", Loads::fileLoad);
        s.route("POST", "/v1/data/fileData", Loads::fileDataLoad);
        s.route("POST", "/v1/data/image-set", Loads::imageSetLoad);
        s.route("POST", "/v1/data/graph", Loads::graphLoad);
        s.route("GET", "/v1/tables/preview", (req, space) -> preview(rows(space, "tables", req.need("prn")), req));
        s.route("GET", "/v1/image-sets/preview",
                (req, space) -> preview(rows(space, "image-sets", req.need("prn")), req));
        s.route("GET", "/v1/tables/download",
                (req, space) -> new StandIn.Raw(csv(rows(space, "tables", req.need("prn"))), CSV));
        s.route("POST", "/v1/tables/export", Loads::export);
        s.route("GET", "/v1/tables/export", Loads::exported);
        s.route("GET", "/v1/graphs/preview", (req, space) -> {
            Graph graph = space.get("graphs", req.need("prn"), Graph.class);
            String type = req.param("type", "");
            if (!type.equalsIgnoreCase("vertex") && !type.equalsIgnoreCase("edge")) {
                throw new StandIn.Fail(400, "type must be vertex or edge, not " + type);
            }
            return preview(rows(space, "tables",
                    type.equalsIgnoreCase("vertex") ? graph.getVertexPrn() : graph.getEdgePrn()), req);
        });
        s.route("GET", "/v1/graphs/download", Loads::downloadGraph);
    }

    /**
     * The bytes of the file held at path, unless it has expired.
     */
    static byte[] held(Space space, String path) {
        forgetExpired(space);
        byte[] bytes = space.files.get(path);
        if (bytes == null) {
            throw new StandIn.Fail(404, "no file at " + path);
        }
        return bytes;
    }

    private static void forgetExpired(Space space) {
        long now = System.currentTimeMillis();
        space.fileExpiry.forEach((path, expiry) -> {
            if (expiry <= now) {
                space.files.remove(path);
                space.fileExpiry.remove(path);
            }
        });
    }

    /**
     * The held files that a url names: each of its comma-separated parts is a file or a directory.
     */
    static List<String> paths(Space space, String url) {
        forgetExpired(space);
        List<String> paths = new ArrayList<>();
        for (String part : url.split(",")) {
            String dir = part.endsWith("/") ? part : part + "/";
            List<String> found = space.files.keySet().stream().filter(p -> p.equals(part) || p.startsWith(dir))
                    .sorted().collect(Collectors.toList());
            if (found.isEmpty()) {
                throw new StandIn.Fail(404, "no file at " + part);
            }
            paths.addAll(found);
        }
        return paths;
    }

    /**
     * The rows of the delimited files at the source's url, read with its encoding and separator;
     * the column names come from the first line when it is the schema, types from the values.
     */
    private static Space.Rows read(Space space, FileRequest.FileSource source) {
        String separator = Strings.isNullOrEmpty(source.getColumnSpliter()) ? "," : source.getColumnSpliter();
        Charset charset = Charset.forName(source.getEncoding() == null ? "UTF-8" : source.getEncoding());
        boolean firstLineSchema = Boolean.TRUE.equals(source.getIsFirstLineSchema());
        String[] header = null;
        List<String[]> data = new ArrayList<>();
        for (String path : paths(space, source.getUrl())) {
            List<String> lines = new ArrayList<>(List.of(new String(held(space, path), charset).split("\r?\n")));
            lines.removeIf(String::isEmpty);
            if (firstLineSchema && !lines.isEmpty()) {
                header = lines.remove(0).split(Pattern.quote(separator), -1);
            }
            lines.forEach(line -> data.add(line.split(Pattern.quote(separator), -1)));
        }
        int columns = header != null ? header.length : data.isEmpty() ? 0 : data.get(0).length;
        List<CommonSchemaTerm> schema = new ArrayList<>();
        for (int i = 0; i < columns; i++) {
            int column = i;
            List<String> values = data.stream().filter(r -> r.length > column && !r[column].isEmpty())
                    .map(r -> r[column]).collect(Collectors.toList());
            schema.add(new CommonSchemaTerm(header != null ? header[i] : "_c" + i, type(values).toString()));
        }
        return new Space.Rows(schema, data);
    }

    private static TableSchemaType type(List<String> values) {
        if (values.isEmpty()) {
            return TableSchemaType.StringType;
        } else if (values.stream().allMatch(v -> v.matches("-?\\d{1,9}"))) {
            return TableSchemaType.IntegerType;
        } else if (values.stream().allMatch(v -> v.matches("-?\\d{1,18}"))) {
            return TableSchemaType.BigIntType;
        } else if (values.stream().allMatch(v -> v.matches("-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"))) {
            return TableSchemaType.DoubleType;
        } else if (values.stream().allMatch(v -> v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false"))) {
            return TableSchemaType.BooleanType;
        }
        return TableSchemaType.StringType;
    }

    /**
     * The rows held for the element, which must exist in the collection.
     */
    private static Space.Rows rows(Space space, String collection, String prn) {
        Elements.existing(space, collection, prn);
        Space.Rows rows = space.rows.get(prn);
        if (rows == null) {
            throw new StandIn.Fail(404, "no rows held for " + prn);
        }
        return rows;
    }

    static PreviewData preview(Space.Rows rows, Req req) {
        List<String[]> data = new ArrayList<>(rows.data);
        if (req.flag("random")) {
            Collections.shuffle(data);
        }
        String limit = req.param("limit", null);
        PreviewData preview = new PreviewData();
        preview.setSchema(rows.schema);
        preview.setJdbcTableMeta(rows.tableMeta);
        preview.setData(limit == null ? data : data.subList(0, Math.min(data.size(), Integer.parseInt(limit))));
        return preview;
    }

    static JobType jobType(Protocol protocol) {
        switch (protocol) {
            case HDFS:
                return JobType.IMPORT_FROM_HDFS;
            case FTP:
                return JobType.IMPORT_FROM_FTP;
            case HTTP:
                return JobType.IMPORT_FROM_HTTP;
            default:
                return JobType.IMPORT_FROM_FILE;
        }
    }

    static Table table(Space space, FileRequest.FileSource source, Target target, boolean fromGraph) {
        return table(space, target, read(space, source), FileDataSource.newInstance(source), fromGraph);
    }

    /**
     * Makes the target's table of the rows read, kept under the target's schema (the rows' own where
     * it has none), and its table group where the stand-in lacks it.
     */
    static Table table(Space space, Target target, Space.Rows read, BaseDataSource from, boolean fromGraph) {
        ParamCheckUtils.checkTrue(PRNType.Table == PRN.getType(target.getPrn()), "dataTarget prn is not a table");
        String groupPrn = target.getGroupPrn();
        if (groupPrn != null && !space.collection("table-groups").containsKey(groupPrn)) {
            TableGroup group = new TableGroup();
            group.setPrn(groupPrn);
            group.setName(PRN.getName(groupPrn));
            group.setSchema(target.getSchema());
            Elements.create(space, "table-groups", Store.MAPPER.valueToTree(group), false);
        }
        Table table = new Table();
        table.setPrn(target.getPrn());
        table.setName(PRN.getName(target.getPrn()));
        table.setGroupPrn(groupPrn);
        table.setSchema(target.getSchema() == null ? read.schema : target.getSchema());
        table.setStorageFormat(target.getFormat());
        table.setDataSource(from);
        table.setJdbcTableMeta(read.tableMeta);
        table.setLineNum((long) read.data.size());
        table.setFromGraph(fromGraph);
        table.setResourceStatus(ResourceStatus.SUCCESS);
        Table made = Space.convert(Elements.create(space, "tables", Store.MAPPER.valueToTree(table),
                Boolean.TRUE.equals(target.getIsOverwrite())), Table.class);
        space.rows.put(made.getPrn(), new Space.Rows(made.getSchema(), read.data));
        return made;
    }

    private static Object fileLoad(Req req, Space space) throws IOException {
        FileRequest request = req.body(FileRequest.class);
        request.valid();
        Target target = request.getDataTarget();
        DataLoadResponse response = new DataLoadResponse();
        String groupPrn = target.getGroupPrn();
        response.setTable(table(space, request.getDataSource(), target, false));
        if (groupPrn != null) {
            response.setTableGroup(space.get("table-groups", groupPrn, TableGroup.class));
        }
        response.setJob(space.newJob(jobType(request.getProtocol()), request.getDataLoadType(),
                request.getObjectId(), JobStatus.SUCCEEDED, "read " + request.getDataSource().getUrl(),
                "wrote " + response.getTable().getLineNum() + " rows to " + target.getPrn()));
        return response;
    }

    /**
     * The bytes of the source's files, one after the other.
     */
    private static byte[] bytes(Space space, FileRequest.FileSource source) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String path : paths(space, source.getUrl())) {
            out.write(held(space, path));
        }
        return out.toByteArray();
    }

    private static Object fileDataLoad(Req req, Space space) throws IOException {
        FileDataLoadRequest request = req.body(FileDataLoadRequest.class);
        request.valid();
        FileRequest.FileSource source = request.getDataSource();
        byte[] bytes = bytes(space, source);
        FileData fileData = new FileData();
        fileData.setPrn(request.getObjectId());
        fileData.setName(request.getObjectName());
        fileData.setFileName(source.getOriginFileName() != null ? source.getOriginFileName()
                : source.getUrl().substring(source.getUrl().lastIndexOf('/') + 1));
        fileData.setUrl(source.getUrl());
        fileData.setSize((long) bytes.length);
        fileData.setResourceStatus(ResourceStatus.SUCCESS);
        ObjectNode node = Elements.create(space, "fileDatas", Store.MAPPER.valueToTree(fileData),
                Boolean.TRUE.equals(request.getDataTarget().getIsOverwrite()));
        space.contents.put(fileData.getPrn(), bytes);
        Job job = space.newJob(jobType(request.getProtocol()), request.getDataLoadType(), request.getObjectId(),
                JobStatus.SUCCEEDED, "read " + bytes.length + " bytes from " + source.getUrl());
        return new FileDataLoadResponse(Space.convert(node, FileData.class), job);
    }

    /**
     * An image set from a zip of images: one row (name, size) an image; the zip is its content.
     */
    private static Object imageSetLoad(Req req, Space space) throws IOException {
        ImageSetRequest request = req.body(ImageSetRequest.class);
        request.valid();
        FileRequest.FileSource source = request.getDataSource();
        byte[] bytes = bytes(space, source);
        List<String[]> images = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    images.add(new String[]{entry.getName(), String.valueOf(zip.readAllBytes().length)});
                }
            }
        }
        if (images.isEmpty()) {
            throw new StandIn.Fail(400, source.getUrl() + " is not a zip of images");
        }
        ImageSet imageSet = new ImageSet();
        imageSet.setPrn(request.getObjectId());
        imageSet.setName(request.getObjectName());
        imageSet.setImageCount((long) images.size());
        imageSet.setSize((long) bytes.length);
        imageSet.setResourceStatus(ResourceStatus.SUCCESS);
        imageSet.setDataSource(ImageSetDataSource.builder().protocol(source.getProtocol()).url(source.getUrl())
                .build());
        ObjectNode node = Elements.create(space, "image-sets", Store.MAPPER.valueToTree(imageSet),
                Boolean.TRUE.equals(request.getDataTarget().getIsOverwrite()));
        space.contents.put(imageSet.getPrn(), bytes);
        space.rows.put(imageSet.getPrn(), new Space.Rows(List.of(
                new CommonSchemaTerm("name", TableSchemaType.StringType.toString()),
                new CommonSchemaTerm("size", TableSchemaType.BigIntType.toString())), images));
        Job job = space.newJob(JobType.IMPORT_FROM_FILEDATA, request.getDataLoadType(), request.getObjectId(),
                JobStatus.SUCCEEDED, "read " + images.size() + " images from " + source.getUrl());
        return new LoadImageSetResponse(Space.convert(node, ImageSet.class), job);
    }

    private static Object graphLoad(Req req, Space space) throws IOException {
        GraphRequest request = req.body(GraphRequest.class);
        request.valid();
        GraphTarget target = request.getTarget();
        Graph graph = new Graph();
        graph.setPrn(target.getPrn());
        graph.setName(request.getObjectName());
        graph.setVertexIdName(target.getVertexIdName());
        graph.setEdgeSrcName(target.getEdgeSrcName());
        graph.setEdgeDstName(target.getEdgeDstName());
        graph.setEdgeMainProperty(target.getEdgeMainProperty());
        graph.setResourceStatus(ResourceStatus.SUCCESS);
        Table vertex = null;
        if (request.getVertexSource() != null && target.getVertexTarget() != null) {
            vertex = table(space, request.getVertexSource(), target.getVertexTarget(), true);
            graph.setVertexPrn(vertex.getPrn());
            graph.setVertexNum(vertex.getLineNum());
            graph.setVertexPropertyNum(vertex.getSchema().size());
        }
        Table edge = table(space, request.getEdgeSource(), target.getEdgeTarget(), true);
        graph.setEdgePrn(edge.getPrn());
        graph.setEdgeNum(edge.getLineNum());
        graph.setEdgePropertyNum(edge.getSchema().size());
        ObjectNode node = Elements.create(space, "graphs", Store.MAPPER.valueToTree(graph),
                Boolean.TRUE.equals(target.getEdgeTarget().getIsOverwrite()));
        Job job = space.newJob(JobType.IMPORT_GRAPH, request.getDataLoadType(), request.getObjectId(),
                JobStatus.SUCCEEDED, "read " + (vertex == null ? "" : vertex.getLineNum() + " vertices and ")
                        + edge.getLineNum() + " edges");
        return new GraphLoadResponse(Space.convert(node, Graph.class), vertex, edge, job, request.getConfig());
    }

    /**
     * The rows as delimited text, the schema's names first where asked.
     */
    private static byte[] delimited(Space.Rows rows, String separator, String lineEnd, boolean header, Charset charset) {
        StringBuilder text = new StringBuilder();
        if (header) {
            text.append(rows.schema.stream().map(t -> cell(t.getName(), separator, lineEnd))
                    .collect(Collectors.joining(separator))).append(lineEnd);
        }
        for (String[] row : rows.data) {
            text.append(Stream.of(row).map(v -> cell(v, separator, lineEnd)).collect(Collectors.joining(separator)))
                    .append(lineEnd);
        }
        return text.toString().getBytes(charset);
    }

    /**
     * A value as a delimited cell: quoted where it holds a separator or a quote.
     */
    private static String cell(String value, String separator, String lineEnd) {
        if (value == null) {
            return "";
        }
        return value.contains(separator) || value.contains(lineEnd) || value.contains("\"")
                ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
    }

    private static byte[] csv(Space.Rows rows) {
        return delimited(rows, ",", "\n", true, StandardCharsets.UTF_8);
    }

    /**
     * Writes the table's rows as a file of the asked format, kept as a blob for getTableFile.
     */
    private static Object export(Req req, Space space) throws IOException {
        String prn = req.need("prn");
        FileConvertRequest request = req.body(FileConvertRequest.class);
        request.valid();
        Space.Rows rows = rows(space, "tables", prn);
        StorageFormat format = request.getStorageFormat();
        byte[] bytes;
        if (format == StorageFormat.csv || format == StorageFormat.text) {
            bytes = delimited(rows, request.getColumnSpliter(), request.getLineSpliter(),
                    Boolean.TRUE.equals(request.getIsFirstLineSchema()), Charset.forName(request.getEncoding()));
        } else if (format == StorageFormat.json) {
            StringBuilder text = new StringBuilder();
            for (String[] row : rows.data) {
                ObjectNode line = Store.MAPPER.createObjectNode();
                for (int i = 0; i < rows.schema.size() && i < row.length; i++) {
                    line.put(rows.schema.get(i).getName(), row[i]);
                }
                text.append(line).append(request.getLineSpliter());
            }
            bytes = text.toString().getBytes(Charset.forName(request.getEncoding()));
        } else {
            throw new StandIn.Fail(400, "the stand-in writes text, csv and json files, not " + format);
        }
        String name = PRN.getName(prn) + "_" + format + "_" + space.next();
        String fileName = PRN.getName(prn) + "." + (format == StorageFormat.text ? "txt" : format.name());
        String url = request.getOutPutPath() != null ? request.getOutPutPath() + "/" + fileName
                : "/standin/export/" + name + "/" + fileName;
        long deleteTime = System.currentTimeMillis() + request.getTimeToDelete() * 1000;
        space.keepFile(url, bytes);
        space.fileExpiry.put(url, deleteTime);
        Job job = space.newJob(null, null, prn, JobStatus.SUCCEEDED,
                "wrote " + rows.data.size() + " rows of " + prn + " as " + format + " to " + url);
        ExportFileResponse exported = new ExportFileResponse(url, deleteTime, ResourceStatus.SUCCESS, 1.0, prn,
                job.getPrn(), PRN.getNamespace(prn) + "/" + name + ".blob", fileName);
        Blob blob = new Blob();
        blob.setPrn(exported.getBlobPrn());
        blob.setName(name);
        blob.setUrl(url);
        blob.setSize((long) bytes.length);
        blob.setMeta(Store.MAPPER.writeValueAsString(exported));
        Elements.create(space, "blobs", Store.MAPPER.valueToTree(blob), false);
        return new DataConvertResponse(prn, job.getPrn(), blob.getPrn());
    }

    /**
     * The last export of the table in the asked format.
     */
    private static Object exported(Req req, Space space) throws IOException {
        String prn = req.need("prn");
        String exportName = PRN.getName(prn) + "_" + StorageFormat.valueOf(req.need("storageFormat")) + "_";
        List<ObjectNode> blobs = new ArrayList<>(space.collection("blobs").values());
        Collections.reverse(blobs);
        for (ObjectNode blob : blobs) {
            if (!blob.path("name").asText().startsWith(exportName)) {
                continue;
            }
            ExportFileResponse exported = Store.MAPPER.readValue(blob.path("meta").asText(), ExportFileResponse.class);
            if (prn.equals(exported.getTablePrn())) {
                if (exported.getDeleteTime() <= System.currentTimeMillis()) {
                    throw new ProphetException(ProphetErrorCode.TABLE_EXPORT_FILE_EXPIRED, prn);
                }
                return exported;
            }
        }
        throw new ProphetException(ProphetErrorCode.TABLE_EXPORT_FILE_NOT_FOUND, prn);
    }

    /**
     * The graph's vertex or edge table as CSV, or both in a zip.
     */
    private static Object downloadGraph(Req req, Space space) throws IOException {
        Graph graph = space.get("graphs", req.need("prn"), Graph.class);
        Map<String, String> tables = new LinkedHashMap<>();
        if (req.flag("vertex") && graph.getVertexPrn() != null) {
            tables.put("vertex.csv", graph.getVertexPrn());
        }
        if (req.flag("edge")) {
            tables.put("edge.csv", graph.getEdgePrn());
        }
        if (tables.size() == 1) {
            return new StandIn.Raw(csv(rows(space, "tables", tables.values().iterator().next())), CSV);
        } else if (tables.isEmpty()) {
            throw new StandIn.Fail(400, "ask for the vertex or the edge table of " + graph.getPrn());
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (Map.Entry<String, String> table : tables.entrySet()) {
            entries.put(table.getKey(), csv(rows(space, "tables", table.getValue())));
        }
        return new StandIn.Raw(Store.zip(entries), "application/zip");
    }
}
