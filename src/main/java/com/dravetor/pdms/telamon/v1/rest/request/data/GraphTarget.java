/*
 * Describes where graph data is written: a PRN naming the graph, a required edge Target and an
 * optional vertex Target, plus names for the vertex id, edge source, edge destination and edge
 * main property. valid() checks the PRN and delegates to each nested target's own valid(), but
 * leaves the four name fields unchecked. equals, hashCode and toString all cover the same seven
 * fields, so two instances are equal only when every field matches, with nested targets compared
 * by their own equals.
 */
package com.dravetor.pdms.telamon.v1.rest.request.data;

import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import com.dravetor.pdms.telamon.v1.util.PRN;

public class GraphTarget {

  private String prn;
  private Target vertexTarget;
  private Target edgeTarget;

  /**
   * These names pass through unchanged, and valid() does not inspect them, so null values still
   * pass validation.
   */
  private String vertexIdName;
  private String edgeSrcName;
  private String edgeDstName;
  private String edgeMainProperty;

  /**
   * Checks run in this order: prn presence, prn format, prn type, the required edge target, then
   * the optional vertex target; each nested target validates itself through Target.valid().
   */
  public boolean valid() {
    // Captured before any check so the vertex branch below runs only when a vertex target was
    // supplied; a graph target with only an edge target is valid.
    boolean withVertex = vertexTarget != null;
    ParamCheckUtils.checkStringNotNullOrEmpty(prn, "graph target prn");
    ParamCheckUtils.checkTrue(PRN.isValid(prn), String.format("graph target prn %s", prn));
    // The type derived from the prn must also be non-null, separately from the format check made
    // through PRN.isValid.
    PRNType prnType = PRN.getType(prn);
    ParamCheckUtils.checkObjectNotNull(prnType, "graph target prn type");
    ParamCheckUtils.checkObjectNotNull(edgeTarget, "edge target");
    edgeTarget.valid();

    if (withVertex) {
      ParamCheckUtils.checkObjectNotNull(vertexTarget, "vertex target");
      vertexTarget.valid();
    }
    return true;
  }

  public String getPrn() {
    return prn;
  }

  public Target getVertexTarget() {
    return vertexTarget;
  }

  public Target getEdgeTarget() {
    return edgeTarget;
  }

  public String getVertexIdName() {
    return vertexIdName;
  }

  public String getEdgeSrcName() {
    return edgeSrcName;
  }

  public String getEdgeDstName() {
    return edgeDstName;
  }

  public String getEdgeMainProperty() {
    return edgeMainProperty;
  }


  public void setPrn(String prn) {
        this.prn = prn;
    }

  public void setVertexTarget(Target vertexTarget) {
        this.vertexTarget = vertexTarget;
    }

  public void setEdgeTarget(Target edgeTarget) {
        this.edgeTarget = edgeTarget;
    }

  public void setVertexIdName(String vertexIdName) {
        this.vertexIdName = vertexIdName;
    }

  public void setEdgeSrcName(String edgeSrcName) {
        this.edgeSrcName = edgeSrcName;
    }

  public void setEdgeDstName(String edgeDstName) {
        this.edgeDstName = edgeDstName;
    }

  public void setEdgeMainProperty(String edgeMainProperty) {
        this.edgeMainProperty = edgeMainProperty;
    }

  /**
   * Compares all seven fields null-safely in declaration order, nested targets through
   * Target.equals; calling canEqual on the other object keeps equality symmetric when a subclass
   * overrides canEqual.
   */
  public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof GraphTarget)) return false;
        final GraphTarget other = (GraphTarget) o;
        if (!other.canEqual(this)) return false;
        final Object this$prn = this.getPrn();
        final Object other$prn = other.getPrn();
        if (this$prn == null ? other$prn != null : !this$prn.equals(other$prn)) return false;
        final Object this$vertexTarget = this.getVertexTarget();
        final Object other$vertexTarget = other.getVertexTarget();
        if (this$vertexTarget == null ? other$vertexTarget != null : !this$vertexTarget.equals(other$vertexTarget))
            return false;
        final Object this$edgeTarget = this.getEdgeTarget();
        final Object other$edgeTarget = other.getEdgeTarget();
        if (this$edgeTarget == null ? other$edgeTarget != null : !this$edgeTarget.equals(other$edgeTarget))
            return false;
        final Object this$vertexIdName = this.getVertexIdName();
        final Object other$vertexIdName = other.getVertexIdName();
        if (this$vertexIdName == null ? other$vertexIdName != null : !this$vertexIdName.equals(other$vertexIdName))
            return false;
        final Object this$edgeSrcName = this.getEdgeSrcName();
        final Object other$edgeSrcName = other.getEdgeSrcName();
        if (this$edgeSrcName == null ? other$edgeSrcName != null : !this$edgeSrcName.equals(other$edgeSrcName))
            return false;
        final Object this$edgeDstName = this.getEdgeDstName();
        final Object other$edgeDstName = other.getEdgeDstName();
        if (this$edgeDstName == null ? other$edgeDstName != null : !this$edgeDstName.equals(other$edgeDstName))
            return false;
        final Object this$edgeMainProperty = this.getEdgeMainProperty();
        final Object other$edgeMainProperty = other.getEdgeMainProperty();
        if (this$edgeMainProperty == null ? other$edgeMainProperty != null : !this$edgeMainProperty.equals(other$edgeMainProperty))
            return false;
        return true;
    }

  /**
   * A subclass that overrides this to require its own type makes equals return false in both
   * directions against a plain GraphTarget.
   */
  protected boolean canEqual(final Object other) {
        return other instanceof GraphTarget;
    }

  /**
   * Folds the same seven fields as equals, so equal objects hash equally. Each step multiplies by
   * 59 and adds the field hash, or 43 for null. With every field null the result goes 1, 102, 6061
   * and onward, wrapping silently on int overflow.
   */
  public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $prn = this.getPrn();
        result = result * PRIME + ($prn == null ? 43 : $prn.hashCode());
        final Object $vertexTarget = this.getVertexTarget();
        result = result * PRIME + ($vertexTarget == null ? 43 : $vertexTarget.hashCode());
        final Object $edgeTarget = this.getEdgeTarget();
        result = result * PRIME + ($edgeTarget == null ? 43 : $edgeTarget.hashCode());
        final Object $vertexIdName = this.getVertexIdName();
        result = result * PRIME + ($vertexIdName == null ? 43 : $vertexIdName.hashCode());
        final Object $edgeSrcName = this.getEdgeSrcName();
        result = result * PRIME + ($edgeSrcName == null ? 43 : $edgeSrcName.hashCode());
        final Object $edgeDstName = this.getEdgeDstName();
        result = result * PRIME + ($edgeDstName == null ? 43 : $edgeDstName.hashCode());
        final Object $edgeMainProperty = this.getEdgeMainProperty();
        result = result * PRIME + ($edgeMainProperty == null ? 43 : $edgeMainProperty.hashCode());
        return result;
    }

  /**
   * Nested targets appear through their own toString.
   */
  public String toString() {
        return "GraphTarget(prn=" + this.getPrn() + ", vertexTarget=" + this.getVertexTarget() + ", edgeTarget=" + this.getEdgeTarget() + ", vertexIdName=" + this.getVertexIdName() + ", edgeSrcName=" + this.getEdgeSrcName() + ", edgeDstName=" + this.getEdgeDstName() + ", edgeMainProperty=" + this.getEdgeMainProperty() + ")";
    }
}
