package ir.veldelor.passenger.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.Marker;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.jobs.TripSteps;
import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;
import ir.veldelor.passenger.utils.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServerService's rules for the trip link's actions, sent on the rider's topic as the server would. */
@RunWith(RobolectricTestRunner.class)
public class ServerServiceTest {

    @Test
    public void staleExpiryAndPlacelessGeoAreIgnoredPaymentIsShown() throws Exception {
        Stands stands = Stands.start();
        Phone phone = TripSteps.call(TripSteps.suggest(stands, "09121010901"));
        long rider = G.DATA_FIELD.getUserInfo().getId();
        long trip = G.DATA_FIELD.getCallDriversResponse().getTripId();

        // the expiry of an earlier call leaves this one calling
        stands.drivers().send(rider, "TRIP_ACCEPT_EXPIRE", "{\"tripId\":" + (trip - 1) + "}");
        phone.waitMs(1500);
        assertFalse(phone.screen(), phone.screenTexts().contains("راننده‌ای پیدا نشد"));

        TripSteps.accept(stands, phone);
        // a driver's position without a longitude is no position
        stands.drivers().send(rider, "HSH_GEO", "{\"lat\":35.75,\"lon\":0}");
        phone.waitMs(1000);
        for (Marker m : new MapUtils().getMap().getMarkers()) assertFalse(m.getPosition().latitude == 35.75);

        stands.drivers().send(rider, "TRIP_PAYED", "");
        phone.waitMs(1500);
        assertTrue(phone.screen(), phone.screenTexts().contains("کرایه: پرداخت شده  [accepted_tv_price]"));
    }
}
