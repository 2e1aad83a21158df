/*
 * Holds criteria for searching image annotations: label ids, lists of tags and content values for
 * exact matching, and a template name. It only carries data, with Lombok-generated accessors and
 * constructors.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * @desc: 图片标注搜索
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ImageLabelSearchRequest {
    @ApiModelProperty("label id")
    private List<String> labelIds;

    @ApiModelProperty(value = "tag 列表，用于完全匹配，`or`的关系, 与 contentValues 是 `&&` 关系", example = "猫,狗,汉字")
    private List<String> tags;

    @ApiModelProperty(value = "contentValue 列表，用于完全匹配，`or`的关系, 与 tagValues 是 `&&` 关系", example = "三十六万五千")
    private List<String> contentValues;


    /**
     * A single string; the example puts two template names in it separated by a comma.
     */
    @ApiModelProperty(value = "指定的标注模板 label.template", example = "image_detection,image_keypoint")
    private String template;


}
