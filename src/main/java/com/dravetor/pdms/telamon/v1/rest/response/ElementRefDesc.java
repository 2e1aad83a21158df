/*
 * Pairs an element's prn with its list of reference relation details; Lombok generates getters,
 * setters, both constructors and a builder.
 */
package com.dravetor.pdms.telamon.v1.rest.response;

import com.dravetor.pdms.telamon.model.relation.RefRelationDetail;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ElementRefDesc {

    private String prn;
    private List<RefRelationDetail> refDetails;

}
