/*
 * Exercises the TelamonClient calls that move data: raw file upload and download, file checks and
 * previews, and loads of tables, file data, image sets and graphs from local or uploaded files.
 * JUnit's TempDir gives each test a fresh directory where write puts the input files, and source
 * and target build the request parts the loads share. A typical path writes or uploads a file,
 * loads it into a target prn, then reads it back through preview, download or export and compares
 * the result with the original text. The last two tests expect a refused load and a missing file
 * to raise their exceptions.
 */
package com.dravetor.pdms.telamon.client;

import com.dravetor.pdms.telamon.enumeration.JobStatus;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.PreviewData;
import com.dravetor.pdms.telamon.v1.rest.request.FileConvertRequest;
import com.dravetor.pdms.telamon.v1.rest.request.FileDataLoadRequest;
import com.dravetor.pdms.telamon.v1.rest.request.FileRequest;
import com.dravetor.pdms.telamon.v1.rest.request.GraphRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ImageSetRequest;
import com.dravetor.pdms.telamon.v1.rest.request.data.GraphTarget;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.pdms.telamon.v1.rest.response.DataLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.ExportFileResponse;
import com.dravetor.pdms.telamon.v1.rest.response.FileDataLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.FileStatus;
import com.dravetor.pdms.telamon.v1.rest.response.GraphLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.LoadImageSetResponse;
import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoadCallsTest {
    /**
     * JUnit fills dir with a new temporary directory before each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /**
     * Files.writeString encodes the text as UTF-8, and the path comes back as a File for the
     * upload and load calls.
     */
    private File write(String name, String text) throws IOException {
        return Files.writeString(dir.resolve(name), text).toFile();
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8; it leaves the stream open.
     */
    private static String text(InputStream in) throws IOException {
        return new String(in.readAllBytes(), UTF_8);
    }

    /**
     * Every source here uses HDFS and reads its first line as schema, so header rows become column
     * names and are not counted as data.
     */
    private static FileRequest.FileSource source(String url) {
        return FileRequest.FileSource.builder().url(url).protocol(Protocol.HDFS).isFirstLineSchema(true).build();
    }

    /**
     * namesAndTypes alternates column name and type, so target(p, "id", "Int", "name", "String")
     * gives two schema terms. An odd count throws ArrayIndexOutOfBoundsException at the last name,
     * and with no pairs the schema stays unset.
     */
    private static Target target(String prn, String... namesAndTypes) {
        Target target = new Target();
        target.setPrn(prn);
        if (namesAndTypes.length > 0) {
            List<CommonSchemaTerm> schema = new ArrayList<>();
            for (int i = 0; i < namesAndTypes.length; i += 2) {
                schema.add(new CommonSchemaTerm(namesAndTypes[i], namesAndTypes[i + 1]));
            }
            target.setSchema(schema);
        }
        return target;
    }

    @Test
    void dataFiles() throws Exception {
        TelamonClient client = StandInServer.client();
        File file = write("a.txt", "hello");
        // uploadData returns the stored path, and a path with a space, digits and accented letters
        // is expected back unchanged and readable by downloadData.
        assertEquals("/d/a 2024 été.txt", client.uploadData("/d/a 2024 été.txt", file));
        assertEquals("hello", text(client.downloadData("/d/a 2024 été.txt")));
        assertEquals("/d/b é", client.uploadData("/d/b é", new ByteArrayInputStream("hey".getBytes(UTF_8))));
        assertEquals("hey", text(client.readData("/d/b é")));
        // With a null path and a file name the stored path is chosen by the server, so the
        // returned value is what readData needs.
        String path = client.uploadData(null, new ByteArrayInputStream("hi".getBytes(UTF_8)), "c.txt");
        assertEquals("hi", text(client.readData(path)));
        // fileToBase64 encodes the file's bytes, so the expected value is the Base64 form of
        // hello.
        assertEquals("aGVsbG8=", client.fileToBase64(file));
        // With 1L as third argument the file is expected to expire, so after the 20 ms sleep
        // downloading it raises ResourceNotFoundException.
        client.uploadData("/d/old.txt", file, 1L);
        Thread.sleep(20);
        assertThrows(ResourceNotFoundException.class, () -> client.downloadData("/d/old.txt"));
    }

    @Test
    void fileCheckAndPreview() throws Exception {
        TelamonClient client = StandInServer.client();
        // In ISO-8859-1 the letter é takes one byte, so the lines of 14, 10 and 8 bytes make the
        // 32 that fileCheck reports.
        Files.write(dir.resolve("p.csv"), "id;name;score\n1;ann;2.5\n2;zoé;3\n".getBytes(ISO_8859_1));
        long before = System.currentTimeMillis();
        client.uploadData("/src/p.csv", dir.resolve("p.csv").toFile());
        // fileCheck on a directory lists the files in it, here only p.csv; on a file path it
        // returns that file's own status.
        assertEquals("/src/p.csv", client.fileCheck("/src").get(0).getPath());
        FileStatus checked = client.fileCheck("/src/p.csv").get(0);
        assertEquals(32, checked.getLength());
        assertTrue(checked.getModificationTime() >= before && checked.getModificationTime() <= System.currentTimeMillis());
        FileRequest.FileSource source = source("/src/p.csv");
        // The separator is given as the hex code 0x3b, the semicolon the file uses.
        source.setColumnSpliter("0x3b");
        source.setEncoding("ISO-8859-1");
        PreviewData preview = client.filePreview(source, 5, false);
        // Column types follow the values: id is Int, name is String and score is Double because
        // 2.5 is not a whole number.
        assertEquals(List.of(new CommonSchemaTerm("id", "Int"), new CommonSchemaTerm("name", "String"),
                new CommonSchemaTerm("score", "Double")), preview.getSchema());
        // Index 1 is the second data row, since the header is not part of the data.
        assertArrayEquals(new String[]{"2", "zoé", "3"}, preview.getData().get(1));
    }

    @Test
    void localFileLoadToPreviewDownloadAndExport() throws Exception {
        TelamonClient client = StandInServer.client();
        String csv = "id,name\n1,ann\n2,bob\n3,cy\n";
        FileRequest request = new FileRequest();
        request.setDataSource(source(write("people.csv", csv).getPath()));
        String prn = "ns/g.table-group/people.table";
        request.setDataTarget(target(prn));
        // With an empty group prn the response still names ns/g.table-group, the part of the table
        // prn before its last slash.
        request.getDataTarget().setGroupPrn("");
        DataLoadResponse loaded = client.localFileLoad(request);
        // Three data rows are counted, and the header is excluded.
        assertEquals(3L, loaded.getTable().getLineNum());
        assertEquals("ns/g.table-group", loaded.getTableGroup().getPrn());
        assertEquals(prn, loaded.getJob().getObjectId());
        assertEquals(JobStatus.SUCCEEDED, loaded.getJob().getStatus());
        PreviewData preview = client.preview(prn, 2L, false);
        assertEquals(List.of(new CommonSchemaTerm("id", "Int"), new CommonSchemaTerm("name", "String")),
                preview.getSchema());
        assertArrayEquals(new String[]{"2", "bob"}, preview.getData().get(1));
        assertEquals(3, client.preview(prn, null, true).getData().size());
        // Both downloadTable and downloadTableForStream give back the original text, header
        // included.
        assertEquals(csv, new String(client.downloadTable(prn), UTF_8));
        assertEquals(csv, text(client.downloadTableForStream(prn)));

        FileConvertRequest export = new FileConvertRequest();
        export.setStorageFormat(StorageFormat.csv);
        // The separator is |, and the expected csv export has no header line.
        export.setColumnSpliter("|");
        export.setExportTablePrn(prn);
        // The csv export's blob prn is kept to check that getTableFile still returns it after the
        // json export, so both formats are held side by side.
        String blob = client.exportTableFile(prn, export).getBlobPrn();
        export.setStorageFormat(StorageFormat.json);
        client.exportTableFile(prn, export);
        ExportFileResponse file = client.getTableFile(prn, StorageFormat.csv);
        assertEquals(blob, file.getBlobPrn());
        assertEquals("1|ann\n2|bob\n3|cy\n", text(client.downloadData(file.getUrl())));
        file = client.getTableFile(prn, StorageFormat.json);
        // The json export writes one object per line with every value as a string, so id 1 becomes
        // "1".
        assertEquals("{\"id\":\"1\",\"name\":\"ann\"}", text(client.downloadData(file.getUrl())).split("\n")[0]);
    }

    @Test
    void fileDataLoads() throws Exception {
        TelamonClient client = StandInServer.client();
        FileDataLoadRequest request = new FileDataLoadRequest();
        request.setDataSource(source(write("notes.bin", "abc").getPath()));
        // The loaded file data keeps its byte size, 3 for abc, and the local file name.
        request.setDataTarget(target("ns/notes.fileData"));
        FileDataLoadResponse loaded = client.localFileDataLoad(request);
        assertEquals(3L, loaded.getFileData().getSize());
        assertEquals("notes.bin", loaded.getFileData().getFileName());
        request.setDataTarget(target("ns/copy.fileData"));
        // The same request, retargeted, goes through fileDataLoad, and the returned job's object
        // id is the new target.
        assertEquals("ns/copy.fileData", client.fileDataLoad(request).getJob().getObjectId());
    }

    @Test
    void imageSetLoads() throws Exception {
        TelamonClient client = StandInServer.client();
        Path zip = dir.resolve("images.zip");
        // The zip holds a.png of 4 zero bytes and b.png of 7, so the set gets two images whose
        // sizes the preview can show.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.png"));
            out.write(new byte[4]);
            out.putNextEntry(new ZipEntry("b.png"));
            out.write(new byte[7]);
        }
        ImageSetRequest request = new ImageSetRequest();
        request.setDataSource(source(zip.toString()));
        request.setDataTarget(target("ns/images.image-set"));
        LoadImageSetResponse loaded = client.localImageSetLoad(request);
        assertEquals(2L, loaded.getImageSet().getImageCount());
        // Preview row 1 is b.png with its size of 7 as text.
        assertArrayEquals(new String[]{"b.png", "7"},
                client.previewImageSet("ns/images.image-set", 5L, false).getData().get(1));
        // The stream download returns the zip exactly as it was written.
        assertArrayEquals(Files.readAllBytes(zip), client.downloadImageForStream("ns/images.image-set").readAllBytes());
        request.setDataTarget(target("ns/again.image-set"));
        assertEquals("ns/again.image-set", client.imageSetLoad(request).getJob().getObjectId());
    }

    @Test
    void graphLoadDownloadAndPreview() throws Exception {
        TelamonClient client = StandInServer.client();
        // Both files have a header line; the vertex file holds 2 rows and the edge file 1.
        client.uploadData("/g/v.csv", write("v.csv", "id,name\n1,a\n2,b\n"));
        client.uploadData("/g/e.csv", write("e.csv", "src,dst\n1,2\n"));
        GraphRequest request = new GraphRequest();
        request.setVertexSource(source("/g/v.csv"));
        request.setEdgeSource(source("/g/e.csv"));
        GraphTarget target = new GraphTarget();
        target.setPrn("ns/g.graph");
        // Both schemas are given as name and type pairs through the target helper.
        target.setVertexTarget(target("ns/g.graph/v.table", "id", "Int", "name", "String"));
        target.setEdgeTarget(target("ns/g.graph/e.table", "src", "Int", "dst", "Int"));
        request.setTarget(target);
        GraphLoadResponse loaded = client.graphLoad(request);
        assertEquals(2L, loaded.getGraph().getVertexNum());
        assertEquals(1L, loaded.getEdgeTable().getLineNum());
        // With false then true the download is the edge file alone as plain text; with true and
        // true the stream is a zip whose first entry is vertex.csv.
        assertEquals("src,dst\n1,2\n", new String(client.downloadGraph("ns/g.graph", false, true), UTF_8));
        try (ZipInputStream both = new ZipInputStream(client.downloadGraphForStream("ns/g.graph", true, true))) {
            assertEquals("vertex.csv", both.getNextEntry().getName());
            assertEquals("id,name\n1,a\n2,b\n", text(both));
        }
        // The vertex preview holds both vertex rows.
        assertEquals(2, client.previewGraph("ns/g.graph", "vertex", 5L, false).getData().size());
    }

    @Test
    void loadRefusedByValid() throws Exception {
        // The test expects fileLoad to refuse this request, whose source /x.csv was never
        // uploaded, with BadRequestException.
        FileRequest request = new FileRequest();
        request.setDataSource(source("/x.csv"));
        request.setDataTarget(target("ns/t.table"));
        assertThrows(BadRequestException.class, () -> StandInServer.client().fileLoad(request));
    }

    @Test
    void previewOfFileNotHeld() {
        // Previewing a path that was never uploaded raises ResourceNotFoundException.
        assertThrows(ResourceNotFoundException.class,
                () -> StandInServer.client().filePreview(source("/no/such.csv"), 5, false));
    }
}
