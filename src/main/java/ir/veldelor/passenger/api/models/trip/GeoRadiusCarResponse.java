/*
 * Wraps one map from string keys to lists of RadiusDetailResponse behind a plain getter and
 * setter.
 */
package ir.veldelor.passenger.api.models.trip;

import ir.veldelor.passenger.api.models.RadiusDetailResponse;

import java.util.ArrayList;
import java.util.Map;

public class GeoRadiusCarResponse {
    private Map<String, ArrayList<RadiusDetailResponse>> name;

    public Map<String, ArrayList<RadiusDetailResponse>> getName() {
        return name;
    }

    public void setName(Map<String, ArrayList<RadiusDetailResponse>> name) {
        this.name = name;
    }
}
