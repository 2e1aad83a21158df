/*
 * Reads an image-set label file with Jackson and checks what ImageSetUploadLabel.convert makes of
 * it. The checks cover which labels and components it keeps, how string fields become numbers and
 * geometry, and whether a JSON round trip of the parsed label converts the same way.
 */
package com.dravetor.pdms.telamon.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageSetUploadLabelTest {
    @Test
    void convertsLabelFile(@TempDir Path dir) throws Exception {
        // Of the three labels only l1 comes back: l2 carries no image or score, and l3 only a
        // keypoint component. Within l1, the image_tag with an empty tag_value is also absent from
        // the result.
        Path file = Files.writeString(dir.resolve("label.json"), """
            {"label_template": "det", "label": [
             {"label_ID": "l1", "image": "a.jpg", "confidence_score": "90", "component": [
              {"component_type": "bounding_box", "component_id": "c1", "component_detail":
               {"x": "1", "y": "2", "width": "3", "height": "4", "rotation": "0", "tag_value": "cat", "content_value": "v"}},
              {"component_type": "polygon", "component_detail": {"polygon": "POLYGON ((1 2, 3 4))", "tag_value": "dog"}},
              {"component_type": "image_tag", "component_detail": {"tag_value": ""}}]},
             {"label_ID": "l2", "component": [{"component_type": "image_tag", "component_detail": {"tag_value": "t"}}]},
             {"label_ID": "l3", "image": "b.jpg", "confidence_score": "1", "component": [
              {"component_type": "keypoint", "component_detail": {"x": "1", "tag_value": "k"}}]}]}""");
        ObjectMapper mapper = new ObjectMapper();
        ImageSetUploadLabel label = mapper.readValue(file.toFile(), ImageSetUploadLabel.class);
        List<LabelResult> results = label.convert();
        // The parsed label is written to a tree and read back, and must convert to equal results,
        // so the property names used for output match those for input.
        assertEquals(results, mapper.treeToValue(mapper.valueToTree(label), ImageSetUploadLabel.class).convert());
        // The box keeps its fields as strings: x and y form the point, then width, height,
        // rotation and content_value.
        BoundingBoxComponent box = new BoundingBoxComponent(new LabelPoint("1", "2"), "3", "4", "0", "v");
        // The text POLYGON ((1 2, 3 4)) is parsed into its points, in order.
        PolygonComponent polygon = new PolygonComponent(List.of(new LabelPoint("1", "2"), new LabelPoint("3", "4")));
        // The string confidence_score "90" becomes the number 90, and the label_template becomes
        // the template.
        assertEquals(List.of(LabelResult.builder().labelId("l1").fileName("a.jpg").confidenceScore(90).template("det")
                .components(List.of(box, polygon)).build()), results);
        // Each kept component carries its tag_value as a one-element list: cat for the box, dog
        // for the polygon.
        assertEquals(List.of(List.of("cat"), List.of("dog")),
                results.get(0).getComponents().stream().map(LabelComponent::getTagValues).toList());
    }
}
