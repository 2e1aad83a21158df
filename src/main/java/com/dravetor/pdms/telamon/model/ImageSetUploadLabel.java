/*
 * Maps an uploaded label file, read by Jackson from JSON with snake_case keys, onto internal
 * labeling models. The top-level object holds one template name and a list of per-image labels.
 * Each label holds components, and Jackson picks each component's concrete subtype from its
 * "component_type" property. convert() walks the labels; each label keeps only components whose
 * detail passes valid(), converts those, and drops itself if none remain, and the template is then
 * stamped onto every result. convert(String) instead builds a summary record for the stored file.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * uploaded label file of an image set
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ImageSetUploadLabel {

    /**
     * Used only by convert() to warn when the file lacks a template or labels.
     */
    private static final Logger log = LoggerFactory.getLogger(ImageSetUploadLabel.class);

    /**
     * The template name is copied both into the summary record and into every LabelResult.
     */
    @JsonProperty("label_template")
    private String labelTemplate;

    /**
     * Bound from the JSON key "label"; each entry describes one image.
     */
    @JsonProperty("label")
    private List<Label> labels;

    /**
     * Size counts every label entry, not just the ones that convert, so a file with 3 labels where
     * one lacks an image still gives size 3. Labels must be non-null here, so call this after
     * valid() succeeds.
     */
    public ImageSetLabel convert(String labelFile) {
        ImageSetLabel imageSetLabel = new ImageSetLabel();
        imageSetLabel.setUrl(labelFile);
        imageSetLabel.setLabelTemplate(getLabelTemplate());
        imageSetLabel.setSize((long) labels.size());
        imageSetLabel.setUpdateTime(new Date());
        return imageSetLabel;
    }

    /**
     * Returns true whenever both ParamCheckUtils checks return normally; what happens on a failed
     * check is up to those utilities.
     */
    public boolean valid() {
        ParamCheckUtils.checkStringNotNullOrEmpty(getLabelTemplate(), "labelTemplate");
        ParamCheckUtils.checkListNotNullOrEmpty(labels, "labels");
        return true;
    }

    /**
     * 只返回合法部分的标注结果
     */
    public List<LabelResult> convert() {
        // Created before the input check so that invalid input yields an empty list rather than
        // null.
        List<LabelResult> labelResults = Lists.newArrayList();
        if (StringUtils.isEmpty(getLabelTemplate()) || CollectionUtils.isEmpty(getLabels())) {
            // The size is logged as null when the label list itself is null.
            log.warn("invalid label file, template: [{}], labels size [{}]", getLabelTemplate(),
                    getLabels() == null ? null : getLabels().size());
            return labelResults;
        }
        // Labels whose convert() gives empty are skipped silently, so 5 labels of which 2 have no
        // image give 3 results.
        for (Label label : this.labels) {
            Optional<LabelResult> optional = label.convert();
            if (optional.isPresent()) {
                LabelResult labelResult = optional.get();
                // Set here because a Label has no reference to the enclosing template.
                labelResult.setTemplate(labelTemplate);
                labelResults.add(labelResult);
            }
        }
        return labelResults;
    }

    /**
     * 标注结果文件中单一图片的标注信息
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Label {

        /**
         * The JSON key is spelled "label_ID", with capital ID.
         */
        @JsonProperty("label_ID")
        private String labelId;

        private String image;

        @JsonProperty("confidence_score")
        private String confidenceScore;

        private List<Component> component;

        /**
         * Returns empty when the image name is blank, when there are no components, or when no
         * component passes valid(); otherwise only the valid components are converted.
         */
        public Optional<LabelResult> convert() {
            if (StringUtils.isEmpty(image)) {
                return Optional.empty();
            }
            if (CollectionUtils.isEmpty(component)) {
                return Optional.empty();
            }
            LabelResult labelResult = new LabelResult();
            labelResult.setLabelId(labelId);
            labelResult.setFileName(image);
            // The score arrives as text and is parsed here, so "87" becomes 87.
            labelResult.setConfidenceScore(Integer.valueOf(confidenceScore));
            // Filtering before mapping matters because each detail's convert() relies on the
            // fields that valid() checked, such as the polygon text being present.
            List<LabelComponent> components = component.stream().filter(item -> item.valid())
                    .map(Component::convert).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(components)) {
                return Optional.empty();
            }
            labelResult.setComponents(components);
            return Optional.of(labelResult);
        }
    }

    /**
     * Only the four names listed below are registered as component types.
     */
    @JsonTypeInfo(
            use = JsonTypeInfo.Id.NAME,
            property = "component_type"
    )
    @JsonSubTypes({
            @JsonSubTypes.Type(value = BoundingBoxComponent.class, name = "bounding_box"),
            @JsonSubTypes.Type(value = KeyPointComponent.class, name = "keypoint"),
            @JsonSubTypes.Type(value = PolygonComponent.class, name = "polygon"),
            @JsonSubTypes.Type(value = ImageTagComponent.class, name = "image_tag")
    })
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static abstract class Component {
        @JsonProperty("component_id")
        private String componentId;

        // Each subclass returns the same constant it is registered under, so the type name written
        // on output matches the one read on input.
        @JsonProperty("component_type")
        public abstract String getComponentType();

        // Each subclass declares its own typed componentDetail field, and the Lombok getter for
        // that field implements this method, so Jackson binds the detail to the concrete detail
        // class.
        @JsonProperty("component_detail")
        public abstract ComponentDetail getComponentDetail();

        /**
         * 校验组件详情是否存在且合法
         */
        public boolean valid() {
            // A component without a detail counts as invalid instead of failing.
            if (getComponentDetail() == null) {
                return false;
            }
            return getComponentDetail().valid();
        }

        /**
         * 转换为内部标注model数据
         */
        public LabelComponent convert() {
            // Call only after valid() returns true, since the detail is dereferenced without a
            // null check.
            return getComponentDetail().convert();
        }
    }

    /**
     * Each subclass pairs a field check with a conversion to the matching internal model class.
     */
    public static abstract class ComponentDetail {

        /**
         * 校验具体的结果
         */
        public abstract boolean valid();

        /**
         * 转换为内部标注model数据
         */
        public abstract LabelComponent convert();
    }

    @Data
    public static class ImageTagComponent extends Component {
        @JsonProperty("component_detail")
        private ImageTagComponentDetail componentDetail;

        @Override
        public String getComponentType() {
            return "image_tag";
        }

        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class ImageTagComponentDetail extends ComponentDetail {
            @JsonProperty("tag_value")
            private String tagValue;

            @Override
            public LabelComponent convert() {
                com.dravetor.pdms.telamon.model.ImageTagComponent component = new com.dravetor.pdms.telamon.model.ImageTagComponent();
                // The single tag is wrapped in a list because the internal model stores a list of
                // tags.
                component.setTagValues(Lists.newArrayList(tagValue));
                return component;
            }

            @Override
            public boolean valid() {
                return !StringUtils.isEmpty(tagValue);
            }
        }
    }

    @Data
    public static class PolygonComponent extends Component {
        @JsonProperty("component_detail")
        private PolygonComponentDetail componentDetail;

        @Override
        public String getComponentType() {
            return "polygon";
        }

        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class PolygonComponentDetail extends ComponentDetail {
            /**
             * These constants describe text shaped like "POLYGON ((x y, x y, ...))"; START_INDEX
             * is 10, the length of the prefix, and END_INDEX is 2.
             */
            private static final String PREFIX = "POLYGON ((";
            private static final String SUFFIX = "))";
            private static final String SEPARATOR = ", ";
            private static final String X_Y_SEPARATOR = " ";
            private static final int START_INDEX = PREFIX.length();
            private static final int END_INDEX = SUFFIX.length();

            private String polygon;

            @JsonProperty("tag_value")
            private String tagValue;

            @Override
            public com.dravetor.pdms.telamon.model.PolygonComponent convert() {
                com.dravetor.pdms.telamon.model.PolygonComponent polygonComponent = new com.dravetor.pdms.telamon.model.PolygonComponent();
                List<LabelPoint> points = Lists.newArrayList();

                // For "POLYGON ((1 2, 3 4))", of length 20, substring(10, 18) gives "1 2, 3 4".
                // Splitting on ", " yields "1 2" and "3 4", which become the points (1,2) and
                // (3,4), kept as strings.
                String pointsStr = this.polygon.substring(START_INDEX, this.polygon.length() - END_INDEX);
                String[] pointPairs = pointsStr.split(SEPARATOR);
                for (String pointStr : pointPairs) {
                    String[] pointPair = pointStr.split(X_Y_SEPARATOR);
                    // Only the first two space-separated tokens of each pair are used.
                    points.add(new LabelPoint(pointPair[0], pointPair[1]));
                }
                polygonComponent.setPointList(points);
                polygonComponent.setTagValues(Lists.newArrayList(tagValue));
                return polygonComponent;
            }

            @Override
            public boolean valid() {
                // Only checks that both strings are non-empty; the polygon text itself is parsed
                // later by convert().
                if (StringUtils.isEmpty(polygon)) {
                    return false;
                }
                if (StringUtils.isEmpty(tagValue)) {
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * 关键点标注结果
     */
    @Data
    public static class KeyPointComponent extends Component {

        @JsonProperty("component_detail")
        private KeyPointDetail componentDetail;

        @Override
        public String getComponentType() {
            return "keypoint";
        }

        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class KeyPointDetail extends ComponentDetail {
            private String x;

            private String y;

            @JsonProperty("tag_value")
            private String tagValue;

            @Override
            public com.dravetor.pdms.telamon.model.KeyPointComponent convert() {
                com.dravetor.pdms.telamon.model.KeyPointComponent keyPoint = new com.dravetor.pdms.telamon.model.KeyPointComponent();
                // Coordinates are passed through unchanged as strings.
                keyPoint.setPoint(new LabelPoint(x, y));
                keyPoint.setTagValues(Lists.newArrayList(tagValue));
                return keyPoint;
            }

            @Override
            public boolean valid() {
                // All three of x, y and tagValue must be non-empty for the point to be kept.
                if (StringUtils.isEmpty(x) || StringUtils.isEmpty(y)) {
                    return false;
                }
                if (StringUtils.isEmpty(tagValue)) {
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * 边界框标注结果
     */
    @Data
    public static class BoundingBoxComponent extends Component {

        @JsonProperty("component_detail")
        private BoundingBoxDetail componentDetail;


        @Override
        public String getComponentType() {
            return "bounding_box";
        }

        /**
         * 边框检测的组件详情
         */
        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class BoundingBoxDetail extends ComponentDetail {
            /**
             * The geometry values are kept as strings and copied unchanged into the internal
             * model.
             */
            private String x;
            private String y;
            private String width;
            private String height;
            private String rotation;

            @JsonProperty("tag_value")
            private String tagValue;

            /**
             * Optional: valid() does not check it, and convert() copies it even when it is null.
             */
            @JsonProperty("content_value")
            private String contentValue;

            @Override
            public com.dravetor.pdms.telamon.model.BoundingBoxComponent convert() {
                com.dravetor.pdms.telamon.model.BoundingBoxComponent boundingBox = new com.dravetor.pdms.telamon.model.BoundingBoxComponent();
                boundingBox.setPoint(new LabelPoint(x, y));
                boundingBox.setWidth(width);
                boundingBox.setHeight(height);
                boundingBox.setRotation(rotation);
                boundingBox.setTagValues(Lists.newArrayList(tagValue));
                boundingBox.setContentValue(contentValue);
                return boundingBox;
            }

            @Override
            public boolean valid() {
                // Only rotation and tag are required here; x, y, width and height are not checked
                // and may reach convert() as null.
                if (StringUtils.isEmpty(rotation)
                        || StringUtils.isEmpty(tagValue)) {
                    return false;
                }
                return true;
            }
        }
    }
}
