/*
 * Stand-in for the Telamon data management server: file data, model files and metas, model
 * import, the table group schema file, an image set's label file, and the downloads of what an
 * element holds.
 */
package standin;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.enumeration.ModelDownloadMode;
import com.dravetor.pdms.telamon.enumeration.ResourceStatus;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.FileData;
import com.dravetor.pdms.telamon.model.ImageSetUploadLabel;
import com.dravetor.pdms.telamon.model.Job;
import com.dravetor.pdms.telamon.model.JobType;
import com.dravetor.pdms.telamon.model.LabelResult;
import com.dravetor.pdms.telamon.model.Model;
import com.dravetor.pdms.telamon.util.ModelUtil;
import com.dravetor.pdms.telamon.v1.rest.request.ModelImportRequest;
import com.dravetor.pdms.telamon.v1.rest.response.ModelLoadResponse;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Files {
    private Files() {
    }

    static void register(StandIn s) {
        s.route("POST", "/v1/data/fileData/upload", Files::uploadFileData);
        s.route("POST", "/v1/models/upload", Files::uploadModel);
        for (String c : Arrays.asList("fileDatas", "models", "instances", "reports", "logs", "image-sets")) {
            s.route("GET", "/v1/" + c + "/download",
                    (req, space) -> new StandIn.Raw(found(stored(space, c, req.need("prn")), req.need("prn")), Loads.OCTET_STREAM));
        }
        s.route("GET", "/v2/models/download", Files::downloadModel);
        s.route("POST", "/v2/models/meta", (req, space) -> meta(req.file("file")));
        s.route("GET", "/v2/models/meta", (req, space) -> meta(found(held(space, req.need("url")), req.need("url"))));
        s.route("POST", "/v2/models/import", Files::importModel);
        s.route("POST", "/v1/table-groups/upload/schema", (req, space) -> schema(req.file("schema")));
        s.route("POST", "/v1/image-sets/labels", Files::updateLabels);
    }

    /**
     * The bytes of the file kept at url, or null where none is kept or it has expired.
     */
    private static byte[] held(Space space, String url) {
        try {
            return url == null ? null : Loads.held(space, url);
        } catch (StandIn.Fail e) {
            return null;
        }
    }

    /**
     * Keeps the bytes as a file under the directory and answers its path.
     */
    static String keep(Space space, String dir, String fileName, byte[] bytes) {
        String path = "/" + dir + "/" + (fileName == null ? "file" : fileName);
        space.keepFile(path, bytes);
        return path;
    }

    /**
     * What the element holds: its own bytes, else its content text, else the file its url names;
     * null where there is none of these.
     */
    private static byte[] stored(Space space, String collection, String prn) {
        ObjectNode element = Elements.existing(space, collection, prn);
        byte[] bytes = space.contents.get(prn);
        if (bytes == null && element.hasNonNull("content")) {
            bytes = element.get("content").asText().getBytes(StandardCharsets.UTF_8);
        }
        return bytes != null ? bytes : held(space, element.path("url").asText(null));
    }

    private static byte[] found(byte[] bytes, String what) {
        if (bytes == null) {
            throw new StandIn.Fail(404, "nothing stored for " + what);
        }
        return bytes;
    }

    private static ObjectNode uploadFileData(Req req, Space space) {
        String prn = req.need("prn");
        byte[] bytes = req.file("file");
        PRN.generatorThrowException(prn);
        Map<String, String> metas = new LinkedHashMap<>(req.params);
        metas.remove("prn");
        FileData fileData = new FileData();
        fileData.setPrn(prn);
        fileData.setName(PRN.getName(prn));
        fileData.setFileName(req.fileNames.get("file"));
        fileData.setExtraMetas(metas);
        fileData.setSize((long) bytes.length);
        fileData.setUrl(keep(space, PRN.toPath(prn), fileData.getFileName(), bytes));
        fileData.setResourceStatus(ResourceStatus.SUCCESS);
        space.contents.put(prn, bytes);
        return Elements.create(space, "fileDatas", Store.MAPPER.valueToTree(fileData), true);
    }

    /**
     * Keeps the model file; with a prn, the model (made where it is new) holds it.
     */
    private static Object uploadModel(Req req, Space space) {
        byte[] bytes = req.file("file");
        String fileName = req.fileNames.get("file");
        String prn = req.param("prn", null);
        if (prn == null) {
            Model model = new Model();
            model.setName(fileName);
            model.setUrl(keep(space, "upload/" + space.next(), fileName, bytes));
            model.setSize((long) bytes.length);
            return model;
        }
        PRN.generatorThrowException(prn);
        ObjectNode old = space.collection("models").get(prn);
        ObjectNode model = old == null ? Store.MAPPER.valueToTree(new Model()) : old.deepCopy();
        model.put("prn", prn);
        if (!model.hasNonNull("name")) {
            model.put("name", PRN.getName(prn));
        }
        model.put("url", keep(space, PRN.toPath(prn), fileName == null ? PRN.getName(prn) : fileName, bytes));
        model.put("size", bytes.length);
        space.contents.put(prn, bytes);
        return Elements.create(space, "models", model, true);
    }

    /**
     * The model file, its meta, or (by default) both in a zip, as the mode (name or number) asks.
     */
    private static StandIn.Raw downloadModel(Req req, Space space) throws IOException {
        String prn = req.need("prn");
        String asked = req.param("mode", ModelDownloadMode.DOWNLOAD_ALL.name());
        ModelDownloadMode mode = Arrays.stream(ModelDownloadMode.values())
                .filter(m -> m.name().equals(asked) || String.valueOf(m.getValue()).equals(asked)).findFirst()
                .orElseThrow(() -> new StandIn.Fail(400, "unknown mode " + asked));
        ObjectNode model = Elements.existing(space, "models", prn);
        byte[] file = stored(space, "models", prn);
        byte[] meta = model.hasNonNull("meta") ? model.get("meta").asText().getBytes(StandardCharsets.UTF_8) : null;
        if (mode == ModelDownloadMode.DOWNLOAD_MODEL) {
            return new StandIn.Raw(found(file, prn + " model file"), Loads.OCTET_STREAM);
        }
        if (mode == ModelDownloadMode.DOWNLOAD_META) {
            return new StandIn.Raw(found(meta, prn + " meta"), "application/json");
        }
        found(file == null ? meta : file, prn);
        String url = model.path("url").asText("");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        if (meta != null) {
            entries.put("meta.json", meta);
        }
        if (file != null) {
            entries.put(url.isEmpty() ? PRN.getName(prn) : url.substring(url.lastIndexOf('/') + 1), file);
        }
        return new StandIn.Raw(Store.zip(entries), "application/zip");
    }

    /**
     * A model meta file: JSON whose fields are the model's, kept whole as its meta, where
     * ModelUtil finds the metricGraphs.
     */
    private static Model meta(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8);
        try {
            Model model = Store.MAPPER.readValue(text, Model.class);
            ModelUtil.parseMetricGraphs(text);
            model.setMeta(text);
            return model;
        } catch (IOException | RuntimeException e) {
            throw new StandIn.Fail(400, "not a model meta: " + e.getMessage());
        }
    }

    /**
     * Makes the model the request names; a file the stand-in holds at its url is copied unless
     * the import is shallow, where the model refers to it.
     */
    private static ModelLoadResponse importModel(Req req, Space space) throws IOException {
        ModelImportRequest request = req.body(ModelImportRequest.class);
        request.valid();
        Model model = request.getModel();
        byte[] bytes = held(space, model.getUrl());
        if (bytes != null) {
            model.setSize((long) bytes.length);
        }
        if (bytes != null && !request.isShallow()) {
            space.contents.put(model.getPrn(), bytes);
        }
        model.setWeakReference(request.isShallow());
        model.setResourceStatus(ResourceStatus.SUCCESS);
        ObjectNode node = Elements.create(space, "models", Store.MAPPER.valueToTree(model), false);
        Job job = space.newJob(JobType.IMPORT_FROM_FILE, request.getDataLoadType(), model.getPrn(),
                JobStatus.SUCCEEDED, "import model " + model.getPrn() + " from " + model.getUrl(),
                bytes == null ? "file kept where it is" : bytes.length + " bytes read");
        return new ModelLoadResponse(Space.convert(node, Model.class), job.getPrn(), job.getStatus());
    }

    /**
     * A schema file: a JSON list of {name, type}, or a line "name,type" a column; each column's
     * type must be one TableSchemaType names.
     */
    private static List<CommonSchemaTerm> schema(byte[] bytes) throws IOException {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        List<CommonSchemaTerm> terms = new ArrayList<>();
        if (text.startsWith("[")) {
            terms = Store.MAPPER.readValue(text, new TypeReference<List<CommonSchemaTerm>>() {
            });
        } else {
            for (String line : text.split("\\R")) {
                String[] parts = line.trim().split("\\s*[,:\\s]\\s*");
                if (!line.isBlank()) {
                    terms.add(new CommonSchemaTerm(parts[0], parts.length == 2 ? parts[1] : null));
                }
            }
        }
        if (terms.isEmpty()) {
            throw new StandIn.Fail(400, "the schema file names no column");
        }
        terms.forEach(CommonSchemaTerm::validAndException);
        return terms;
    }

    /**
     * Reads the label file into the image set's label record and keeps its LabelResults by
     * label id, each with the prn of the image it names in the set.
     */
    private static List<LabelResult> updateLabels(Req req, Space space) {
        String prn = req.need("prn");
        ObjectNode imageSet = Elements.existing(space, "image-sets", prn).deepCopy();
        byte[] bytes = req.file("labels");
        ImageSetUploadLabel upload;
        List<LabelResult> results;
        try {
            upload = Store.MAPPER.readValue(bytes, ImageSetUploadLabel.class);
            upload.valid();
            results = upload.convert();
        } catch (IOException | NumberFormatException e) {
            throw new StandIn.Fail(400, "not a label file: " + e.getMessage());
        }
        for (LabelResult result : results) {
            result.setPrn(prn + "/" + result.getFileName().replaceFirst("\\.[^.]*$", "")
                    .replaceAll("[^\\w+-]", "_") + ".image");
            result.validForImageSet();
        }
        results.forEach(r -> space.collection("labels").put(r.getLabelId(), Store.MAPPER.valueToTree(r)));
        String url = keep(space, PRN.toPath(prn) + "/labels", req.fileNames.get("labels"), bytes);
        imageSet.set("label", Store.MAPPER.valueToTree(upload.convert(url)));
        space.put("image-sets", imageSet);
        return results;
    }
}
