/*
 * Parses a one-suggestion response with Gson and checks each address getter and the type mapping
 * in three cases: a full address block, a city equal to its province, and no block at all.
 */
package ir.veldelor.passenger.api.models.trip;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address lines of a suggestion, built by the reverse-geocoding rules. */
@RunWith(RobolectricTestRunner.class)
public class GeoSuggestResponseTest {

    private static GeoSuggestResponse.GeoSuggestResult result(String json) {
        // The given object is wrapped as the only element of result.
        return new Gson().fromJson("{result:[" + json + "]}", GeoSuggestResponse.class).getResult().get(0);
    }

    @Test
    public void regionComesBeforeTheLocalAddress() {
        GeoSuggestResponse.GeoSuggestResult r = result("{type:'poi',address_info:{ostan:'Alborz',city:'Karaj',local_address:'Azadi St'}}");
        // The parts are joined with an Arabic comma and a space, in the order province, city,
        // local address; the map and just-address lines keep only the local part.
        assertEquals("Alborz، Karaj، Azadi St", r.getSuggestAddress());
        assertEquals("Alborz، Karaj، Azadi St", r.getConfirmAddress());
        assertEquals("Azadi St", r.getMapAddress());
        assertEquals("Azadi St", r.getJustAddress());
        assertEquals(GeoSuggestResponse.GeoSuggestResult.TYPE.POI, r.getType());
    }

    @Test
    public void sameCityAndProvinceShowOnceAndMapFallsBackToTheRegion() {
        assertEquals("Tehran، Milad", result("{address_info:{ostan:'Tehran',city:'Tehran',local_address:'Milad'}}").getFullAddress());
        // With an empty local address, the map line falls back to the region, here a single
        // Tehran.
        assertEquals("Tehran", result("{address_info:{ostan:'Tehran',city:'Tehran',local_address:''}}").getMapAddress());
    }

    @Test
    public void noAddressBlockGivesEmptyLines() {
        GeoSuggestResponse.GeoSuggestResult r = result("{type:null}");
        assertEquals("", r.getJustAddress());
        assertEquals("", r.getSuggestAddress());
        // A null type maps to ROAD.
        assertEquals(GeoSuggestResponse.GeoSuggestResult.TYPE.ROAD, r.getType());
    }
}
