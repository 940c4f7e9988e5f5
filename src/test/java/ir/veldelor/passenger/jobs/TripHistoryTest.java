/*
 * Checks the drawer's trip list against past trips recorded through the drivers stand. The first
 * test sees the empty message, adds two trips, opens the top row's detail and then its receipt,
 * which goes out as an intent whose page is held in phone.page, and backs out to the list. The
 * second test counts inserted rows to show that the last of 21 trips arrives as a further page.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the drawer's trip history (none yet, then a finished trip) and the trip's detail and receipt page. */
@RunWith(RobolectricTestRunner.class)
public class TripHistoryTest {

    @Test
    public void historyThenDetail() throws Exception {
        Stands stands = Stands.start();
        Phone phone = stands.phone(true).signIn("09121313001");
        phone.tap("start_v_menu").waitMs(500).tap("nav_rl_my_trip").waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("سفری یافت نشد"));
        phone.back().waitMs(1000);

        // Both trips are added while the list is closed, so reopening it has to fetch them from
        // the server.
        stands.drivers().pastTrip("09121313001", 0, 3);
        stands.drivers().pastTrip("09121313001", 2, 4);
        phone.tap("start_v_menu").waitMs(500).tap("nav_rl_my_trip").waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("row_report_trip_tv_fare") && !phone.screen().contains("سفری یافت نشد"));
        // The first row, the newer trip.
        phone.tap("row_report_trip_tv_date").waitMs(2000);
        String detail = phone.screen();
        assertTrue(detail, detail.contains("NewTripInfoFragment") && detail.contains("میدان تجریش") && detail.contains("میدان انقلاب"));
        // The completion time must be two digits, a colon and two more, as in 14:05, labelled
        // row_report_trip_info_tv_time_complete.
        assertTrue(detail, detail.matches("(?s).*\\d\\d:\\d\\d  \\[row_report_trip_info_tv_time_complete].*"));
        phone.tap("row_report_trip_info_factor_tv_btn");
        assertTrue(phone.outside.get(phone.outside.size() - 1).getDataString().contains("tripinfo/?key=T"));
        assertTrue(phone.page, phone.page.contains("میدان تجریش") && phone.page.contains("میدان انقلاب"));
        phone.back().waitMs(1000);
        assertTrue(phone.screen(), phone.screen().contains("NavTripsFragment"));
    }

    /** Scrolled to the end of the first 20 trips, the next page's trip is inserted after them. */
    @Test
    public void nextPageIsInserted() throws Exception {
        Stands stands = Stands.start();
        Phone phone = stands.phone(true).signIn("09121313002");
        for (int n = 0; n < 21; n++) stands.drivers().pastTrip("09121313002", 0, 3);
        phone.tap("start_v_menu").waitMs(500).tap("nav_rl_my_trip").waitMs(2000);
        RecyclerView list = (RecyclerView) phone.find("nav_trip_rv_list");
        // A one-element array lets the anonymous observer add to a count that the test reads
        // afterwards, since a captured local must be effectively final.
        final int[] inserted = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        phone.scrollDown("nav_trip_rv_list").waitMs(2000);
        assertEquals(21, list.getAdapter().getItemCount());
        // The observer was registered after the first page was shown, so only the scrolled-in rows
        // count: 21 rows in all, 1 of them inserted.
        assertEquals(1, inserted[0]);
    }
}
