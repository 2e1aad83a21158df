/*
 * Report element that carries report content, a report type, related-model and scorer names, an
 * extra URL and numeric scores. The constructor tags every instance with ElementType.Report, so
 * callers need not set it. equals and hashCode compare the same seven fields plus the Element
 * state from super, and canEqual keeps equality symmetric with subclasses.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;

public class Report extends Element {
    private String content;
    /**
     * Deprecated but still compared in equals, hashed in hashCode and printed in toString, so
     * setting it changes equality.
     */
    @Deprecated
    private Double auc;
    private ReportType type;
    private String extraUrl;
    private String relatedModel;
    private String scorer;
    private Double testScore;

    public Report() {
        super();
        // Runs after Element's no-arg constructor, so the type it sets replaces any default from
        // the superclass.
        super.setElementType(ElementType.Report);
    }

    public String getContent() {
        return content;
    }

    @Deprecated
    public Double getAuc() {
        return auc;
    }

    public ReportType getType() {
        return type;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public String getRelatedModel() {
        return relatedModel;
    }

    public String getScorer() {
        return scorer;
    }

    public Double getTestScore() {
        return testScore;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Deprecated
    public void setAuc(Double auc) {
        this.auc = auc;
    }

    public void setType(ReportType type) {
        this.type = type;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public void setRelatedModel(String relatedModel) {
        this.relatedModel = relatedModel;
    }

    public void setScorer(String scorer) {
        this.scorer = scorer;
    }

    public void setTestScore(Double testScore) {
        this.testScore = testScore;
    }

    /**
     * Prints only this class's fields; the superclass state, including the element type, does not
     * appear.
     */
    public String toString() {
        return "Report(content=" + this.getContent() + ", auc=" + this.getAuc() + ", type=" + this.getType() + ", extraUrl=" + this.getExtraUrl() + ", relatedModel=" + this.getRelatedModel() + ", scorer=" + this.getScorer() + ", testScore=" + this.getTestScore() + ")";
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        // Rejects null and non-Report objects before the cast, so the cast below cannot throw.
        if (!(o instanceof Report)) return false;
        final Report other = (Report) o;
        // Asks the other object as well, so a subclass that narrows canEqual is not equal to a
        // plain Report in either direction.
        if (!other.canEqual(this)) return false;
        // Applies Element's own equality first; two Reports with identical fields here still
        // differ if their inherited state differs.
        if (!super.equals(o)) return false;
        final Object this$auc = this.getAuc();
        final Object other$auc = other.getAuc();
        // Null-safe field test: two nulls match, and a null never matches a non-null value.
        if (this$auc == null ? other$auc != null : !this$auc.equals(other$auc)) return false;
        final Object this$testScore = this.getTestScore();
        final Object other$testScore = other.getTestScore();
        if (this$testScore == null ? other$testScore != null : !this$testScore.equals(other$testScore)) return false;
        final Object this$content = this.getContent();
        final Object other$content = other.getContent();
        if (this$content == null ? other$content != null : !this$content.equals(other$content)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$extraUrl = this.getExtraUrl();
        final Object other$extraUrl = other.getExtraUrl();
        if (this$extraUrl == null ? other$extraUrl != null : !this$extraUrl.equals(other$extraUrl)) return false;
        final Object this$relatedModel = this.getRelatedModel();
        final Object other$relatedModel = other.getRelatedModel();
        if (this$relatedModel == null ? other$relatedModel != null : !this$relatedModel.equals(other$relatedModel))
            return false;
        final Object this$scorer = this.getScorer();
        final Object other$scorer = other.getScorer();
        if (this$scorer == null ? other$scorer != null : !this$scorer.equals(other$scorer)) return false;
        return true;
    }

    /**
     * Subclasses that add fields should override this to require their own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Report;
    }

    public int hashCode() {
        final int PRIME = 59;
        // Starts from the superclass hash, so the inherited state that equals checks also feeds
        // the hash.
        int result = super.hashCode();
        final Object $auc = this.getAuc();
        // Each step multiplies by 59 and adds the field hash, or 43 for null: with super hash h
        // and a null auc, result becomes h*59+43; overflow wraps silently in int.
        result = result * PRIME + ($auc == null ? 43 : $auc.hashCode());
        final Object $testScore = this.getTestScore();
        result = result * PRIME + ($testScore == null ? 43 : $testScore.hashCode());
        final Object $content = this.getContent();
        result = result * PRIME + ($content == null ? 43 : $content.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $extraUrl = this.getExtraUrl();
        result = result * PRIME + ($extraUrl == null ? 43 : $extraUrl.hashCode());
        final Object $relatedModel = this.getRelatedModel();
        result = result * PRIME + ($relatedModel == null ? 43 : $relatedModel.hashCode());
        final Object $scorer = this.getScorer();
        result = result * PRIME + ($scorer == null ? 43 : $scorer.hashCode());
        // The fields hashed here are the ones equals compares, so equal Reports always get equal
        // hashes.
        return result;
    }
}
