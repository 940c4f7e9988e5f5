/*
 * Builds favorites from JSON with Gson, then checks three things: the type follows the title, with
 * surrounding spaces ignored; the address lines come from reverse.address_info; and the static
 * add, edit and delete keep the list held in G.DATA_FIELD in step.
 */
package ir.veldelor.passenger.api.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.veldelor.passenger.G;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressFavoriteModelTest {

    private static AddressFavoriteModel fav(int id, String title) {
        // Gson reads the unquoted names and single-quoted strings here; the title is spliced in as
        // is, so it must hold no single quote.
        return new Gson().fromJson("{id:" + id + ",title:'" + title + "',reverse:{address_info:{local_address:'Vanak',"
                + "verbose_local_address:'near Vanak'}}}", AddressFavoriteModel.class);
    }

    @Test
    public void typeFollowsTheTitle() {
        assertEquals(AddressFavoriteModel.TYPE.HOME, fav(1, "خانه").getType());
        assertEquals(AddressFavoriteModel.TYPE.OFFICE, fav(1, " محل کار ").getType());
        assertEquals(AddressFavoriteModel.TYPE.ELSE, fav(1, "Gym").getType());
        assertEquals(AddressFavoriteModel.TYPE.ELSE, new AddressFavoriteModel().getType());
    }

    @Test
    public void addressLinesComeFromThePlace() {
        assertEquals("Vanak", fav(1, "Gym").getConfirmAddress());
        assertEquals("near Vanak", fav(1, "Gym").getFullAddress());
        assertEquals("", new AddressFavoriteModel().getAddress());
    }

    @Test
    public void addEditDeleteKeepTheStoredListInStep() {
        // The list is static shared state, so it is reset before adding.
        G.DATA_FIELD.setAddressFavorite(null);
        AddressFavoriteModel gym = fav(1, "Gym"), home = fav(2, "خانه"), club = fav(1, "Club");
        AddressFavoriteModel.add(gym);
        AddressFavoriteModel.add(home);
        // Club has the same id 1 as Gym, so edit replaces it in place at index 0. Id 9 matches
        // nothing and adds nothing, leaving two entries.
        AddressFavoriteModel.edit(club);
        AddressFavoriteModel.edit(fav(9, "Other"));
        ArrayList<AddressFavoriteModel> list = G.DATA_FIELD.getAddressFavorite();
        assertEquals(2, list.size());
        assertSame(club, list.get(0));
        // delete answers -1 for an unknown id and otherwise the index it removed. The list read
        // earlier is the live one, so home moves up to index 0.
        assertEquals(-1, AddressFavoriteModel.delete(9));
        assertEquals(0, AddressFavoriteModel.delete(1));
        assertSame(home, list.get(0));
        assertEquals(1, list.size());
    }
}
