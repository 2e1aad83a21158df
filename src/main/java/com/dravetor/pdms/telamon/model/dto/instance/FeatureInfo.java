/*
 * Carries descriptive fields for one feature, filled either through the Lombok builder and
 * constructors or by parsing a JSONObject.
 */
package com.dravetor.pdms.telamon.model.dto.instance;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.json.JSONObject;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FeatureInfo {
    private String featureGroup;
    private String method;
    private Integer type;
    private String originFeature;
    private Integer frequency;
    private Double fillRate;
    private Integer dimension;

    public FeatureInfo(JSONObject jsonObject) {
        this.featureGroup = jsonObject.optString("name", null);
        // If "type" is absent or not an integer, it defaults to -1, which falls through to noType;
        // 0 maps to DISCRETE and 1 to CONTINUE.
        this.type = jsonObject.optInt("type", -1);
        if(this.type==0) {
            this.method = "DISCRETE";
        }else if(this.type==1) {
            this.method = "CONTINUE";
        }else {
            this.method = "noType";
        }
        // getJSONArray throws when "dependencies" is missing or is not an array. Only the first
        // element is kept, and it is null for an empty array.
        this.originFeature = jsonObject.getJSONArray("dependencies").optString(0,null);
        this.frequency = jsonObject.optInt("frequency", -1);
        this.fillRate = jsonObject.optDouble("fillRate", -1.0);
        // dimension comes from the "slot" key, and any missing numeric key defaults to -1.
        this.dimension = jsonObject.optInt("slot", -1);
    }
}
