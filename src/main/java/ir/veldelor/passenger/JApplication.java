package ir.veldelor.passenger;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.squareup.otto.Bus;

import ir.veldelor.passenger.classes.fields.DataField;
import ir.veldelor.passenger.classes.fields.TripField;

/**
 * The app's global holder: the application context, the shared state of the screens and the one
 * Otto bus. {@link G} is the same holder under the name the newer screens use.
 */
public class JApplication extends Application {

    public static Context context;
    public static DataField DATA_FIELD;
    public static TripField TRIP_FIELD;
    public static int SIZE_FULL;
    private static int sizeCurrent;
    private static Bus bus;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        bus = new Bus();
        DATA_FIELD = new DataField();
        TRIP_FIELD = new TripField(context);
        SIZE_FULL = getResolationScreen().y;
    }

    public static Bus getBus() {
        return bus;
    }

    public static Point getResolationScreen() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getSizeZero() {
        return setSizeCurrent(0);
    }

    public static int getSizeMiddle() {
        return setSizeCurrent(SIZE_FULL / 2);
    }

    public static int getSizeFull() {
        return setSizeCurrent(SIZE_FULL);
    }

    public static int setSizeCurrent(int size) {
        sizeCurrent = size;
        return sizeCurrent;
    }
}
