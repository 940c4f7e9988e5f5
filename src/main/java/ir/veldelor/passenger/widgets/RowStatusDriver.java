/*
 * Shows one nearby driver as a row with brand, rating, distance and a status mark colored by
 * request state. Every constructor inflates, binds and adds the row layout. Callers then pass a
 * driver response to setFetchDrivers and a status to setStatus, in either order.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;
import ir.veldelor.passenger.callback.OnStatusDriverCallback;
import ir.veldelor.passenger.enums.FetchDriverStatus;
import ir.veldelor.passenger.utils.LogUtils;

public class RowStatusDriver extends LinearLayout {

    private void log(String log) {
        LogUtils.d("RowStatusDriver", log);
    }

    View customView;
    FetchDriversResponse drivers;
    @BindView(R.id.fetch_tv_title)
    TextView tvTitle;
    @BindView(R.id.fetch_tv_point)
    TextView tvScore;
    @BindView(R.id.fetch_tv_distance)
    TextView tvDistance;
    @BindView(R.id.fetch_ic_status)
    TextView icStatus;

    OnStatusDriverCallback callback;

    public RowStatusDriver(Context context) {
        super(context);
        init(context);
    }

    public RowStatusDriver(Context context, AttributeSet set) {
        super(context, set);
        init(context);
        handleAttrs(context, set);
    }

    public RowStatusDriver(Context context, AttributeSet set,
                             int defStyle) {
        super(context, set, defStyle);
        init(context);
        handleAttrs(context, set);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes a
        // child of this LinearLayout.
        customView = inflater.inflate(R.layout.row_fetch_driver, this, false);
        ButterKnife.bind(this, customView);

        addView(customView);
    }

    private void handleAttrs(Context context, AttributeSet set) {
    }

    /**
     * Keeps the response and writes its values as text. The brand gets a trailing space, and the
     * rating is turned into a string by concatenation. The distance gets a meter suffix, so a
     * distance of 350 shows as 350 followed by that unit.
     */
    public void setFetchDrivers(FetchDriversResponse drivers) {
        this.drivers = drivers;

        tvTitle.setText(drivers.getBrand() + " ");
        tvScore.setText(drivers.getRate() + "");
        tvDistance.setText(drivers.getDis() + " متر");
    }

    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    private void setRate(String title) {
        tvScore.setText(title);
    }

    private void setDistance(String dist) {
        tvDistance.setText(dist);
    }

    /**
     * Only the status mark's text color changes: gray for READY, yellow for SENT and red for
     * REJECT. Any other status keeps the previous color.
     */
    public void setStatus(FetchDriverStatus fetchDriverStatus) {
        switch (fetchDriverStatus) {
            case READY:
                icStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
                break;
            case SENT:
                icStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.colorYellow));
                break;
            case REJECT:
                icStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.colorRed));
                break;
        }
    }
}
