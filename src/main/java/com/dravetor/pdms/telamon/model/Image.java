/*
 * Describes an image element with its image set, format, labels, groups and pixel dimensions, and
 * checks it before creation. validForCreate first checks the prn: it must be non-empty, valid, of
 * Image type and grouped under an ImageSet. It then requires url, display name, a positive size,
 * width and height, and a format. The image set PRN is read through its getter, so validation sees
 * the value derived from prn when the field is unset.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import com.dravetor.pdms.telamon.v1.util.PRN;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class Image extends Element {
    private String imageSetPrn;

    private String format;

    private List<LabelResult> imageLabels;

    private List<String> imageGroupPrns;

    private Integer width;

    private Integer height;

    // falls back to the group PRN derived from prn when not set
    public String getImageSetPrn() {
        return this.imageSetPrn == null ? PRN.getGroupPrn(getPrn()) : imageSetPrn;
    }

    public void validForCreate() {
        ParamCheckUtils.checkStringNotNullOrEmpty(getPrn(), "Image.prn");
        ParamCheckUtils.checkTrue(PRN.isValid(getPrn()), "Image.prn");
        ParamCheckUtils.checkTrue(PRNType.Image.equals(PRN.getType(getPrn())), "Image.prn type");
        ParamCheckUtils.checkTrue(PRNType.ImageSet.equals(PRN.getGroupType(getPrn())), "Image.prn groupType");

        ParamCheckUtils.checkStringNotNullOrEmpty(getUrl(), "Image.url");
        ParamCheckUtils.checkStringNotNullOrEmpty(getDisplayName(), "Image.displayName");
        ParamCheckUtils.checkObjectNotNull(getSize(), "Image.size");
        ParamCheckUtils.checkTrue(getSize() > 0, "Image.size must greater than zero");
        // Each null check comes before its comparison because unboxing a null Integer in
        // getWidth() > 0 would throw NullPointerException.
        ParamCheckUtils.checkObjectNotNull(getWidth(), "Image.width");
        ParamCheckUtils.checkTrue(getWidth() > 0, "Image.width must greater than zero");
        ParamCheckUtils.checkObjectNotNull(getHeight(), "Image.height");
        ParamCheckUtils.checkTrue(getHeight() > 0, "Image.height must greater than zero");
        ParamCheckUtils.checkObjectNotNull(getFormat(), "Image.format");

        // This check goes through getImageSetPrn(), so it can pass even when imageSetPrn was never
        // set, as long as PRN.getGroupPrn returns a non-null value.
        ParamCheckUtils.checkObjectNotNull(getImageSetPrn(), "Image.imageSetPrn");

    }
}
