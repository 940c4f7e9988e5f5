/*
 * Feeds ItemTypePagerField two Gson-parsed maps: driver counts by vehicle type id then class id,
 * and the class config naming each class's vehicle type. Checks which page and class start
 * selected and the page titles.
 */
package ir.veldelor.passenger.classes.fields;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.veldelor.passenger.api.models.PreCallResultMap;
import ir.veldelor.passenger.api.models.VehicleTypeSearchResult;

import java.util.Map;

import org.junit.Test;

/** The price screen's pages (one per vehicle type) and the class chosen first. */
public class ItemTypePagerFieldTest {

    /**
     * Classes 1 and 2 are car (type 1) and class 3 is motorcycle (type 2); the keys are not in id
     * order.
     */
    private static final String CONFIG = "{\"3\":{\"id\":3,\"vehicleType\":{\"id\":2,\"name\":\"موتور\"}},"
            + "\"1\":{\"id\":1,\"vehicleType\":{\"id\":1,\"name\":\"خودرو\"}},\"2\":{\"id\":2,\"vehicleType\":{\"id\":1,\"name\":\"خودرو\"}}}";

    private static ItemTypePagerField pager(String counts) {
        Gson gson = new Gson();
        Map<Long, Map<Long, PreCallResultMap>> classes = gson.fromJson(counts, new TypeToken<Map<Long, Map<Long, PreCallResultMap>>>() { }.getType());
        Map<Long, VehicleTypeSearchResult> config = gson.fromJson(CONFIG, new TypeToken<Map<Long, VehicleTypeSearchResult>>() { }.getType());
        return new ItemTypePagerField(classes, config);
    }

    @Test
    public void firstClassWithDriversIsChosenAndPagesFollowTheTypeIds() {
        // Type 2 comes first in the JSON, yet page 0 is car, so pages go by type id. On that page
        // class 1 has "0" drivers and class 2 has "3", so index 1 is chosen.
        ItemTypePagerField f = pager("{\"2\":{\"3\":{\"count\":\"4\"}},\"1\":{\"1\":{\"count\":\"0\"},\"2\":{\"count\":\"3\"}}}");
        assertEquals(0, f.getSelectedPage());
        assertEquals(1, f.getSelectedIndex());
        assertEquals("خودرو", f.getVehicleTypesTitles().get(0).getName());
        assertEquals("موتور", f.getVehicleTypesTitles().get(1).getName());
    }

    @Test
    public void withNoDriversAnywhereTheFirstClassIsChosen() {
        // Every count is "0", so no class wins and page 0, index 0 is kept.
        ItemTypePagerField f = pager("{\"1\":{\"1\":{\"count\":\"0\"},\"2\":{\"count\":\"0\"}},\"2\":{\"3\":{\"count\":\"0\"}}}");
        assertEquals(0, f.getSelectedPage());
        assertEquals(0, f.getSelectedIndex());
    }
}
