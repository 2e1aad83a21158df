/*
 * Tests the client's upload and download calls for file data, models, model meta, model import,
 * table-group schemas, element content and image-set labels. Each test writes its input into a
 * JUnit temporary directory, uploads or creates it, then reads it back through the byte or stream
 * form of a download and compares the text. Failure cases check that content that was never
 * uploaded gives ResourceNotFoundException and that a model without a framework is refused.
 */
package com.dravetor.pdms.telamon.client;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.enumeration.ModelDownloadMode;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.FileData;
import com.dravetor.pdms.telamon.model.ImageSet;
import com.dravetor.pdms.telamon.model.ImageSetLabel;
import com.dravetor.pdms.telamon.model.Instance;
import com.dravetor.pdms.telamon.model.Log;
import com.dravetor.pdms.telamon.model.Model;
import com.dravetor.pdms.telamon.model.Report;
import com.dravetor.pdms.telamon.v1.rest.request.ModelImportRequest;
import com.dravetor.pdms.telamon.v1.rest.response.ModelLoadResponse;
import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FileCallsTest {
    /**
     * One auc metric graph whose train points are [step, value] pairs; parsing keeps the values
     * 0.5 and 0.75.
     */
    private static final String META = "{\"algorithm\":\"lr\",\"metricGraphs\":{\"auc\":{\"train\":[[0,0.5],[1,0.75]]}}}";
    /**
     * JUnit supplies a fresh directory for each test and removes it afterwards.
     */
    @TempDir
    Path dir;
    TelamonClient c;

    @BeforeEach
    void client() throws Exception {
        c = StandInServer.client();
    }

    private File file(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toFile();
    }

    /**
     * Decodes with the platform charset, which is enough because every input here is plain ASCII.
     */
    private static String text(byte[] bytes) {
        return new String(bytes);
    }

    @Test
    void fileData() throws Exception {
        FileData d = c.uploadFileData("ns/a.fileData", file("a.txt", "hello"), Map.of("owner", "ann"));
        // The size is the byte count of hello, which is 5, and the extra metas come back as given.
        assertEquals(List.of("a.txt", 5L, Map.of("owner", "ann")), List.of(d.getFileName(), d.getSize(), d.getExtraMetas()));
        assertEquals(d.getUrl(), c.getFileData("ns/a.fileData").getUrl());
        // The two-argument field form is an equality filter on fileName.
        assertEquals(1, c.getFileDatas(new QueryBuilder().and(QueryBuilder.field("fileName", "a.txt"))).getTotal());
        assertEquals("hello", text(c.downloadFileData("ns/a.fileData")));
        assertEquals("hello", text(c.downloadFileDataForStream("ns/a.fileData").readAllBytes()));
        c.deleteFileData("ns/a.fileData");
        // A record with the same prn but no uploaded content makes the download throw
        // ResourceNotFoundException.
        FileData empty = new FileData();
        empty.setPrn("ns/a.fileData");
        c.createFileData(empty);
        assertThrows(ResourceNotFoundException.class, () -> c.downloadFileData("ns/a.fileData"));
    }

    @Test
    void modelFiles() throws Exception {
        String p = "ns/m.model";
        Model m = new Model();
        m.setPrn(p);
        m.setMeta(META);
        c.createModel(m);
        // The upload keeps the meta set at create and reports the size of weights, which is 7
        // bytes.
        Model up = c.uploadModel(p, file("m.bin", "weights"));
        assertEquals(List.of(7L, META), List.of(up.getSize(), up.getMeta()));
        assertEquals("weights", text(c.downloadModel(p)));
        assertEquals("weights", text(c.downloadModelForStream(p).readAllBytes()));
        // The V2 mode picks what is sent: the model bytes, the meta text, or a zip holding both.
        assertEquals("weights", text(c.downloadModelV2(p, ModelDownloadMode.DOWNLOAD_MODEL)));
        assertEquals(META, text(c.downloadModelForStreamV2(p, ModelDownloadMode.DOWNLOAD_META).readAllBytes()));
        // The zip holds meta.json first, then the model file under its uploaded name.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(c.downloadModelV2(p, ModelDownloadMode.DOWNLOAD_ALL)));
        assertEquals("meta.json", zip.getNextEntry().getName());
        assertEquals(META, text(zip.readAllBytes()));
        assertEquals("m.bin", zip.getNextEntry().getName());
        // A stream can be uploaded with a null prn, and the reported size is the stream's length,
        // 3 bytes.
        assertEquals(3L, c.uploadModel(null, new ByteArrayInputStream("abc".getBytes())).getSize());
    }

    @Test
    void modelMeta() throws Exception {
        // parseMetaFile works from the stream alone, without any stored element; each train pair
        // keeps its second value.
        Model parsed = c.parseMetaFile(new ByteArrayInputStream(META.getBytes()));
        assertEquals("lr", parsed.getAlgorithm());
        assertEquals(List.of(0.5, 0.75), parsed.getMetricGraph().get(0).getTrain());
        // The space in the file name is carried into the URL that getModelMeta then reads, and the
        // first graph read back is named auc.
        String url = c.uploadFileData("ns/meta.fileData", file("meta 1.json", META)).getUrl();
        assertEquals("auc", c.getModelMeta(url).getMetricGraph().get(0).getName());
    }

    @Test
    void importModel() throws Exception {
        Model m = new Model();
        m.setPrn("ns/w.model");
        m.setUrl(c.uploadFileData("ns/w.fileData", file("w.bin", "12345")).getUrl());
        ModelImportRequest r = new ModelImportRequest();
        r.setModel(m);
        // Without a framework the import is refused; setting tf lets the same request through.
        assertThrows(BadRequestException.class, () -> c.importModel(r));
        m.setFramework("tf");
        ModelLoadResponse res = c.importModel(r);
        // The imported size is that of 12345, which is 5 bytes, and the job has already succeeded
        // when the call answers.
        assertEquals(List.of(5L, JobStatus.SUCCEEDED), List.of(res.getModel().getSize(), res.getJobStatus()));
        // The job named in the response records the model prn as its object.
        assertEquals("ns/w.model", c.getJob(res.getJobPrn()).getObjectId());
        assertEquals("12345", text(c.downloadModel("ns/w.model")));
    }

    @Test
    void tableGroupSchema() throws Exception {
        // Each schema line holds a name and a type separated by a comma or a space, so both
        // "id,Int" and "name String" parse.
        assertEquals(List.of(new CommonSchemaTerm("id", "Int"), new CommonSchemaTerm("name", "String")),
                c.uploadTableGroupSchema(file("s.csv", "id,Int\nname String\n")));
    }

    @Test
    void elementDownloads() throws Exception {
        Instance i = new Instance();
        i.setPrn("ns/i.instance");
        // An instance serves the file at its URL, while reports and logs serve their content
        // field.
        i.setUrl(c.uploadFileData("ns/d.fileData", file("d.bin", "rows")).getUrl());
        c.createInstance(i);
        assertEquals("rows", text(c.downloadInstance("ns/i.instance")));
        Report r = new Report();
        r.setPrn("ns/r.report");
        r.setContent("auc 0.9");
        c.createReport(r);
        assertEquals("auc 0.9", text(c.downloadReport("ns/r.report")));
        Log l = new Log();
        l.setPrn("ns/l.job");
        l.setContent("done");
        c.createLog(l);
        assertEquals("done", text(c.downloadLog("ns/l.job")));
        ImageSet s = new ImageSet();
        s.setPrn("ns/s.image-set");
        c.createImageSet(s);
        // An image set created without content has nothing to download.
        assertThrows(ResourceNotFoundException.class, () -> c.downloadImageSet("ns/s.image-set"));
    }

    @Test
    void updateLabels() throws Exception {
        ImageSet s = new ImageSet();
        s.setPrn("ns/s.image-set");
        c.createImageSet(s);
        // The template has two slots, a label id and an image name, and each label carries one
        // image_tag component.
        String label = "{\"label_ID\":\"%s\",\"image\":\"%s\",\"confidence_score\":\"9\",\"component\":[{"
                + "\"component_type\":\"image_tag\",\"component_detail\":{\"tag_value\":\"cat\"}}]}";
        c.updateLabels("ns/s.image-set", file("l.json", "{\"label_template\":\"tags\",\"label\":["
                + String.format(label, "1", "a.jpg") + "," + String.format(label, "2", "b.jpg") + "]}"));
        ImageSetLabel kept = c.getImageSet("ns/s.image-set").getLabel();
        // The image set keeps the template and counts two labels.
        assertEquals(List.of("tags", 2L), List.of(kept.getLabelTemplate(), kept.getSize()));
    }
}
