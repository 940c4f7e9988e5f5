/*
 * Shows a paged list of past trips as expandable rows. Each row has a static map image drawn from
 * the trip's route and markers, a date and car info, and when expanded a detail panel with driver,
 * plate, times, fare, payment and address. Callers append pages with addItems and reset with
 * clearData. Binding the last row calls the listener's onFinishedItem. The expanded state is kept
 * on each trip object, and lastExtended tracks the row last bound as expanded, so a click
 * collapses that row before the clicked one toggles, leaving at most one row open.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.map.NamaAddressResponse;
import ir.veldelor.passenger.api.models.trip.TripOption;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.OnRecycleViewCallback;
import ir.veldelor.passenger.classes.fields.MarkerMapField;
import ir.veldelor.passenger.utils.JalaliCalendar;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaIconTextView;

import java.util.ArrayList;

public class ReportTripRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position of the row last bound in expanded state, or -1 when there is none;
     * configureViewHolder sets it, and the click handler and clearData reset it.
     */
    int lastExtended = -1;
    /**
     * Backing list; addItems appends to it and clearData swaps in a new empty list.
     */
    private ArrayList<TripResultResponse> itemList = new ArrayList<>();
    private Context mContext;
    /**
     * Gets onFinishedItem each time the last row is bound.
     */
    private OnRecycleViewCallback mListener;


    public ReportTripRecyclerAdapter(Context context, OnRecycleViewCallback listener) {


        this.mContext = context;
        mListener = listener;

        notifyDataSetChanged();

    }

    /**
     * Appends trips and notifies the list. When the list was empty, before_size is 0 and every row
     * is refreshed. Otherwise the new rows are inserted from before_size.
     */
    public void addItems(ArrayList<TripResultResponse> tripResultResponseArrayList) {
        int before_size;
        if (getItemCount() == 0) {
            before_size = 0;

        } else {
            before_size = getItemCount();
        }

        itemList.addAll(tripResultResponseArrayList);


        if (before_size == 0) {
            notifyDataSetChanged();
        } else {
            // For example, with 10 rows already shown and 5 appended, this notifies an insert of 5
            // rows starting at position 10.
            notifyItemRangeInserted(before_size, tripResultResponseArrayList.size());
        }
    }

    public void clearData() {
        itemList = new ArrayList<>();
        // Resetting this matters because a later click would otherwise index a position from the
        // old list into the new one, which may not be that long.
        lastExtended = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_report_trips, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            configureViewHolder((ViewHolder) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public TripResultResponse getChild(int childPosition) {
        return itemList.get(childPosition);
    }

    public TripResultResponse getGroup(int groupPosition) {
        return itemList.get(groupPosition);
    }

    /**
     * Joins each option's text from extractDateFromView with a Persian comma, putting a separator
     * only between two non-empty parts, e.g. parts "A", "", "B" give "A، B". Returns a fixed
     * Persian placeholder when every part is empty.
     */
    private String getOptional(TripResultResponse tripReportModel) {
        String options = "";
        for (TripOption option : tripReportModel.getTripOptions()) {
            String opt = extractDateFromView(option);
            options += (!opt.isEmpty() && !options.isEmpty() ? "، " : "") + opt;

        }
        if (options.isEmpty())
            return "گزینه ای ندارد";
        return options;
    }

    /**
     * Builds the text for one option by its type. A Boolean gives text only when its value is
     * "true": its name, then its Persian value if it has an empty child list, or its children's
     * text when it has children. An Integer gives its raw value; String and other types give
     * nothing.
     */
    private String extractDateFromView(TripOption option) {
        boolean isExistParent = false;

        String options = "";

        try {
            switch (option.getType()) {
                case "Boolean":
                    if (option.getValue().equals("true")) {
                        options += option.getName();

                        if (option.getChild() != null) {
                            if (option.getChild().size() == 0) {
                                options += " " + option.getValueFa();
                            } else {
                                isExistParent = true;
                            }

                        }

                    }
                    break;

                case "Integer":
                    options += option.getValue();
                    break;

                case "String":
                    break;
            }
        } catch (Exception e) {

        }


        // Recurses only for a true Boolean with children, adding each child's text after a space;
        // children of other options are ignored.
        if (option.getChild() != null && option.getChild().size() > 0 && isExistParent) {
            for (TripOption optionType : option.getChild()) {
                options += " " + extractDateFromView(optionType);
            }
        }

        return options;
    }


    private void configureViewHolder(final ViewHolder holder, final int position) {
        final TripResultResponse item = getChild(position);

        // Stays empty when the trip has no routing points, so only the markers below go into the
        // map request.
        ArrayList<LatLng> geoLatLngs = new ArrayList<>();
        if (item.getRoutingPoints() != null)
            geoLatLngs.addAll(MapUtils.getPolyLineLatLng(item.getRoutingPoints()));

        // Markers in order: origin, destination, then one per middle destination.
        ArrayList<MarkerMapField> mapFields = new ArrayList<>();

        mapFields.add(new MarkerMapField("https://cdn.pbrd.co/images/GTUeSgo.png", new LatLng(item.getLatitudeFrom(), item.getLongitudeFrom())));
        mapFields.add(new MarkerMapField("https://cdn.pbrd.co/images/GTUfn1f.png", new LatLng(item.getLatitudeTo(), item.getLongitudeTo())));

        for (NamaAddressResponse field : item.getTripMiddleDests()) {
            mapFields.add(new MarkerMapField("http://uupload.ir/files/a40l_ic_marker_middle.png", new LatLng(field.getLatitude(), field.getLongitude())));

        }
        // MapUtils turns the markers and route into an image path for an 800 by 250 map, which is
        // loaded into ivMap below.
        String path = MapUtils.getGeoRoutingScreenShot(mapFields, 800, 250, geoLatLngs);


        holder.tvTripDate.setText(item.getCreatedTimeFa());


        // The car text is trimmed and then a Persian comma is appended.
        holder.tvCarInfo.setText(getCarInfo(item).trim() + "، ");

        ViewUtils.loadImage(mContext, item.getDriverProfile(), holder.ivProfile, R.drawable.icon_profile);

        ViewUtils.loadImageFullUrl(mContext, path, holder.ivMap, R.drawable.img_transparent);


        // An expanded row shows up to three address lines and the detail panel, and a collapsed
        // row shows one line and hides the panel. Recording the position here lets the next click
        // collapse this row.
        if (item.isExtend()) {
            holder.tvMore.setText("کمتر");
            holder.tvAddressFrom.setMaxLines(3);
            holder.tvAdddressTo.setMaxLines(3);

            holder.icExtend.setText(mContext.getString(R.string.ic_material_up_arrow));

            holder.vChild.setVisibility(View.VISIBLE);
            lastExtended = position;

        } else {
            holder.tvMore.setText("بیشتر");
            holder.tvAddressFrom.setMaxLines(1);
            holder.tvAdddressTo.setMaxLines(1);
            holder.icExtend.setText(mContext.getString(R.string.ic_material_down_arrow));
            holder.vChild.setVisibility(View.GONE);

        }
        configureChildeViewHolder(holder, position);

        // Example: row 2 is expanded, so lastExtended is 2. Tapping row 5 expands 5, collapses 2
        // and refreshes both; rebinding 5 sets lastExtended to 5. Tapping row 5 again flips it to
        // false, and the lastExtended branch also clears it, so it collapses.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setExtend(!item.isExtend());
                if (lastExtended != -1) {
                    itemList.get(lastExtended).setExtend(false);
                    notifyItemChanged(lastExtended);
                    lastExtended = -1;
                }
                notifyItemChanged(position);
            }
        });

        // Runs on every bind of the last row, including rebinds after a click or a scroll, so the
        // listener can be called more than once.
        if (position == getItemCount() - 1) {
            mListener.onFinishedItem();
        }


    }

    /**
     * Fills the detail panel, which is bound whether or not the row is expanded.
     */
    private void configureChildeViewHolder(final ViewHolder viewHolder, int groupPosition) {
        TripResultResponse tripReportModel = getChild(groupPosition);
        // Distance is divided by 1000 and duration by 60, each followed by a Persian unit label.
        viewHolder.tvDistance.setText(tripReportModel.getDistance() / 1000 + " کیلومتر");
        viewHolder.tvDuration.setText(tripReportModel.getDuration() / 60 + " دقیقه");
        // The fare is formatted by Utils.getCurrencySeprated and shown twice, here and as the pay
        // value below.
        viewHolder.tvFare.setText(Utils.getCurrencySeprated(tripReportModel.getFare()) + " تومان");
        viewHolder.tvName.setText(getTitleDriver(tripReportModel));
        viewHolder.tvDriverInfo.setText(getDriverInfo(tripReportModel));

        viewHolder.tvTimeAccept.setText(JalaliCalendar.getTime(tripReportModel.getTimeAccepted()));

        if (tripReportModel.getTimeArrived() > 0) {
            Log.d("DATE", "time:" + tripReportModel.getTimeArrived());

        }
        // The arrived, started and completed times each use the same rule: a positive timestamp is
        // formatted by JalaliCalendar.getTime; otherwise a Persian cancel message is shown when
        // status is "TS_CANCELED", and "-" when it is not.
        if (tripReportModel.getTimeArrived() > 0) {
            viewHolder.tvTimeArrived.setText(JalaliCalendar.getTime(tripReportModel.getTimeArrived()));
        } else if (tripReportModel.getStatus().equals("TS_CANCELED")) {
            viewHolder.tvTimeArrived.setText("سفر لغو شد");
        } else {
            viewHolder.tvTimeArrived.setText("-");
        }

        if (tripReportModel.getTimeStarted() > 0) {
            viewHolder.tvTimeStarted.setText(JalaliCalendar.getTime(tripReportModel.getTimeStarted()));
        } else if (tripReportModel.getStatus().equals("TS_CANCELED")) {
            viewHolder.tvTimeStarted.setText("سفر لغو شد");
        } else {
            viewHolder.tvTimeStarted.setText("-");
        }
        if (tripReportModel.getTimeCompleted() > 0) {
            viewHolder.tvTimeComplete.setText("" + JalaliCalendar.getTime(tripReportModel.getTimeCompleted()));
        } else if (tripReportModel.getStatus().equals("TS_CANCELED")) {
            viewHolder.tvTimeComplete.setText("سفر لغو شد");
        } else {
            viewHolder.tvTimeComplete.setText("-");
        }
        viewHolder.tvPayType.setText(tripReportModel.getPayTypeFa());
        viewHolder.tvPayValue.setText(Utils.getCurrencySeprated(tripReportModel.getFare()) + " تومان");
        viewHolder.tvAddressFrom.setText(tripReportModel.getAddressFrom());
        viewHolder.tvAdddressTo.setText(tripReportModel.getAddressTo());
        // The options panel is hidden when the options string contains a fixed Persian marker
        // word; otherwise it shows that string trimmed.
        if (tripReportModel.getTripOptionsStr().contains("نشده")) {
            viewHolder.contentOptional.setVisibility(View.GONE);
        } else {
            viewHolder.contentOptional.setVisibility(View.VISIBLE);
            viewHolder.tvOptional.setText(tripReportModel.getTripOptionsStr().trim());
        }

    }


    /**
     * Looks up the header and detail views once per inflated row. ivProfile is hidden here, so it
     * stays hidden even though configureViewHolder loads an image into it.
     */
    private final class ViewHolder extends RecyclerView.ViewHolder {
        View vContentHeader;
        ImageView ivMap, ivProfile, ivPhoto;
        ChistaIconTextView icExtend;
        TextView tvCarInfo, tvTripDate, tvMore;
        View vChild;

        TextView tvName, tvDriverInfo, tvFare, tvDistance, tvDuration;
        TextView tvTimeAccept, tvTimeArrived, tvTimeStarted, tvTimeComplete;
        TextView tvPayType, tvPayValue, tvOptional;
        View contentOptional;
        TextView tvAddressFrom, tvAdddressTo;
        TextView tvIsStop, tvIsLoad, tvIsReturn;

        public ViewHolder(final View resultView) {
            super(resultView);

            vContentHeader = (View) resultView.findViewById(R.id.row_report_finance_header);
            icExtend = (ChistaIconTextView) resultView.findViewById(R.id.row_nav_trip_extend);

            //header
            ivMap = (ImageView) resultView.findViewById(R.id.row_report_finance_header_iv_map);
            ivProfile = (ImageView) resultView.findViewById(R.id.row_report_finance_header_iv_profile);

            tvTripDate = (TextView) resultView.findViewById(R.id.row_report_finance_header_tv_trip_date);
            tvCarInfo = (TextView) resultView.findViewById(R.id.row_report_finance_header_tv_car_info);
            tvMore = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_more);


            //child
            vChild = resultView.findViewById(R.id.row_report_child);


            ivPhoto = (ImageView) resultView.findViewById(R.id.row_nav_trip_iv_profile);

            tvName = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_name);
            tvDriverInfo = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_driver_info);
            tvFare = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_fare);
            tvDistance = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_distance);
            tvDuration = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_duration);

            tvTimeAccept = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_time_accept);
            tvTimeArrived = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_time_arrived);
            tvTimeStarted = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_time_started);
            tvTimeComplete = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_time_complete);

            tvPayType = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_pay_type);
            tvPayValue = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_pay_value);
            tvOptional = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_optional);
            contentOptional = resultView.findViewById(R.id.row_nav_trip_content_optional);
            tvAddressFrom = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_address_from);
            tvAdddressTo = (TextView) resultView.findViewById(R.id.row_nav_trip_tv_address_to);

            tvIsStop = (TextView) resultView.findViewById(R.id.tv_is_stop_trip_report);
            tvIsLoad = (TextView) resultView.findViewById(R.id.tv_is_overload_trip_report);
            tvIsReturn = (TextView) resultView.findViewById(R.id.tv_is_return_trip_report);


            ivProfile.setVisibility(View.GONE);

        }


    }

    /**
     * Example: brand "X" and color "white" give "X، white ". A null brand or "0" gives "--"
     * directly followed by the color, and a null color gives "- ". The car != dot test compares
     * references, which holds only when car was set to the same dot object in the fallback branch.
     */
    private String getCarInfo(TripResultResponse tripReportModel) {
        String dot = "--";
        String car = "";
        if (tripReportModel.getVehicleBrandName() != null && !tripReportModel.getVehicleBrandName().equals("0"))
            car = tripReportModel.getVehicleBrandName();
        else
            car = dot;

        car += (car != dot ? "، " : "");

        car += (tripReportModel.getVehicleColor() == null ? "- " : tripReportModel.getVehicleColor());
        car += " ";
        return car;
    }


    /**
     * Returns the driver name, or "--" when it is null or "0".
     */
    private String getTitleDriver(TripResultResponse tripReportModel) {
        String dot = "--";
        String name = "";
        if (tripReportModel.getDriverName() != null && !tripReportModel.getDriverName().equals("0"))
            name = tripReportModel.getDriverName();
        else {
            name = dot;
        }


        return name;

    }

    /**
     * Builds the plate text: a Persian prefix with the code and " - ", or "--" when the code is
     * missing; then the second part (or "-"), the letter and the first part, skipping any that are
     * null or "0". For example, code 12, second 345, letter B and first 67 give the prefix, then
     * "12 - 345B67". car stays empty, so only info is returned.
     */
    private String getDriverInfo(TripResultResponse tripReportModel) {
        String car = "";
        String dot = "--";
        String info = "";

        if (tripReportModel.getVehicleLicensePlateCode() != null && !tripReportModel.getVehicleLicensePlateCode().equals("0")) {
            info = "ایران " + tripReportModel.getVehicleLicensePlateCode() + " - ";
        } else {
            info = dot;
        }
        info += (tripReportModel.getVehicleLicensePlateSecond() != null && !tripReportModel.getVehicleLicensePlateSecond().equals("0") ? tripReportModel.getVehicleLicensePlateSecond() : "-");
        info += (tripReportModel.getVehicleLicensePlateLetter() != null && !tripReportModel.getVehicleLicensePlateLetter().equals("0") ? tripReportModel.getVehicleLicensePlateLetter() : "");
        info += (tripReportModel.getVehicleLicensePlateFirst() != null && !tripReportModel.getVehicleLicensePlateFirst().equals("0") ? tripReportModel.getVehicleLicensePlateFirst() : "");
        return car + info;

    }


}
