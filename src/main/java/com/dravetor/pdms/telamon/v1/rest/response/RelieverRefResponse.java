/*
 * Keeps two running Long counters: newInstance starts both at zero, and the add methods increase
 * them in place.
 */
package com.dravetor.pdms.telamon.v1.rest.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@Builder
@Getter
@Setter
@NoArgsConstructor
public class RelieverRefResponse {
  private Long relieverRelationCount;
  private Long reliever2ZeroElementCount;

  public static RelieverRefResponse newInstance() {
    return RelieverRefResponse.builder()
        .reliever2ZeroElementCount(0L)
        .relieverRelationCount(0L)
        .build();
  }

  /**
   * Both operands are unboxed, so a null argument, or a counter left null by the no-args
   * constructor or a bare builder, throws NullPointerException.
   */
  public void addReliever2ZeroElementCount(Integer other) {
    this.reliever2ZeroElementCount = this.reliever2ZeroElementCount + other;
  }

  public void addRelieverRelationCount(Integer other) {
    this.relieverRelationCount = this.relieverRelationCount + other;
  }
}
