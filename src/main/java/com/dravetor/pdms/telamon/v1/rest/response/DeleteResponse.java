/*
 * Response for a delete, pairing a resource's prn with its DeleteStatus; Lombok supplies getters,
 * setters, both constructors and a builder.
 */
package com.dravetor.pdms.telamon.v1.rest.response;

import com.dravetor.pdms.telamon.enumeration.DeleteStatus;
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
public class DeleteResponse {
    private String prn;
    private DeleteStatus status;
}
