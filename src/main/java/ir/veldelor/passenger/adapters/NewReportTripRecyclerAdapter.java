/*
 * Shows a paged list of past trips, one row per trip with its date, vehicle text, fare and a
 * static route map. addItems appends rows, and configureViewHolder binds each one. It places
 * markers for the origin, the destination and each middle stop, takes the routed polyline points,
 * asks MapUtils for an 800 by 250 image path and loads that path into the row's ImageView. Binding
 * the last row calls the listener's onFinishedItem. A tap stores the trip, the whole list and
 * NavTripsFragment.offset, then posts AppOperation.navTripInfo on the bus.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.map.NamaAddressResponse;
import ir.veldelor.passenger.api.models.trip.TripOption;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.OnRecycleViewCallback;
import ir.veldelor.passenger.classes.fields.MarkerMapField;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.fragments.menu.NavTripsFragment;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.ArrayList;

public class NewReportTripRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Mutable 800 by 250 ARGB_8888 bitmap made once per adapter, the same size later requested for
     * each map screenshot.
     */
    Bitmap bmpHolder;
    private Context mContext;
    private ArrayList<TripResultResponse> itemList = new ArrayList<>();
    private OnRecycleViewCallback mListener;
    int lastExtended = -1;

    /**
     * The list starts empty, so the notify here shows no rows until addItems supplies data.
     */
    public NewReportTripRecyclerAdapter(Context context, OnRecycleViewCallback listener) {
        int w = 800, h = 250;
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        bmpHolder = Bitmap.createBitmap(w, h, conf); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bmpHolder);
        mContext = context;
        mListener = listener;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<TripResultResponse> newItemList) {
        // An empty list gets a full refresh. Otherwise the new rows are inserted after the old
        // ones; with 10 items held, startPos is 10.
        int startPos = getItemCount();
        itemList.addAll(newItemList);

        if (startPos == 0)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(startPos, newItemList.size());
    }

    /**
     * Assigns a new list instead of clearing the old one, so the list object passed on an earlier
     * row tap is not emptied by this call.
     */
    public void clearData()
    {
        itemList = new ArrayList<>();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_report_trips_new, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates ViewHolder, so this check passes for every row this
        // adapter makes.
        if (holder instanceof ViewHolder) {
            configureViewHolder((ViewHolder) holder, position);
        }
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * getChild and getGroup read the same flat list, and a position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public TripResultResponse getChild(int childPosition) {
        return itemList.get(childPosition);
    }

    public TripResultResponse getGroup(int groupPosition) {
        return itemList.get(groupPosition);
    }

    /**
     * Builds one line from each option's text, produced by extractDateFromView, with a Persian
     * comma between parts and a fixed Persian phrase when nothing was produced.
     */
    private String getOptional(TripResultResponse tripReportModel) {

        String options = "";
        ArrayList<TripOption> tripOptions = tripReportModel.getTripOptions();
        for (TripOption optionType : tripOptions) {

            String opt = extractDateFromView(optionType);
            options = options + (opt == "" || options == "" ? "" : "، ") + opt;
        }

        if (options == "") options = "گزینه ای ندارد";
        return options;
    }

    /**
     * Turns one option into text by its type: String adds nothing, Integer adds the raw value, and
     * a Boolean set to "true" adds its name. With an empty child list that Boolean also adds
     * valueFa. A non-empty child list marks the option as a parent instead, and only then are the
     * children added recursively, each after a space. For example, a true Boolean "Pet" with
     * Integer children "2" and "3" yields "Pet 2 3". Any exception in the switch, such as a null
     * type or value, is swallowed, and the text built so far is kept.
     */
    private String extractDateFromView(TripOption optionType) {
        boolean isExistParent = false;
        String options = "";

        // ---- main
        try {
            switch (optionType.getType()) {
                case "String":
                    break;
                case "Boolean":
                    if (optionType.getValue().equals("true")) {
                        options += optionType.getName();
                        if (optionType.getChild() != null) {
                            if (optionType.getChild().size() == 0) options += " " + optionType.getValueFa();
                            else isExistParent = true;
                        }
                    }
                    break;
                case "Integer":
                    options += optionType.getValue();
                    break;
            }
        } catch (Exception err) {
        }

        //-- child
        if (optionType.getChild() != null && optionType.getChild().size() > 0) {

            if (isExistParent)
                for (TripOption childOption : optionType.getChild()) {
                    options += " " + extractDateFromView(childOption);
                }

        }

        return options;
    }

    private void configureViewHolder(final ViewHolder holder, int position) {
        final TripResultResponse item = getChild(position);

        ArrayList<LatLng> geoLatLngs = new ArrayList<>();
        // Routing points are optional; without them an empty point list is passed to the
        // screenshot call.
        if (item.getRoutingPoints() != null)
            geoLatLngs.addAll(MapUtils.getPolyLineLatLng(item.getRoutingPoints()));

        ArrayList<MarkerMapField> mapFields = new ArrayList<>();


        // Markers go in a fixed order: origin first, destination second, then the middle stops in
        // list order.
        mapFields.add(new MarkerMapField("https://cdn.pbrd.co/images/GTUeSgo.png",
                new LatLng(item.getLatitudeFrom(), item.getLongitudeFrom())));
        mapFields.add(new MarkerMapField("https://cdn.pbrd.co/images/GTUfn1f.png",
                new LatLng(item.getLatitudeTo(), item.getLongitudeTo())));


        // getTripMiddleDests must not be null, because the for-each loop would throw
        // NullPointerException on it.
        for (NamaAddressResponse field : item.getTripMiddleDests()) {
            mapFields.add(new MarkerMapField("http://uupload.ir/files/a40l_ic_marker_middle.png",
                    new LatLng(field.getLatitude(), field.getLongitude())));
        }


        // The width and height requested here match the size of bmpHolder.
        String path = MapUtils.getGeoRoutingScreenShot(mapFields, 800, 250, geoLatLngs);

        holder.tvDate.setText(item.getCreatedTimeFa());
        // getCarInfo always ends its text with a space, and trim removes it.
        holder.tvCar.setText(getCarInfo(item).trim());

        // The fare is formatted with digit separators, and the currency word is appended after a
        // space.
        holder.tvFare.setText(Utils.getCurrencySeprated(item.getFare()) + " تومان");

        LogUtils.d("MYMAP", path);
        ViewUtils.loadImageFullUrl(path, holder.ivMap, R.drawable.staticmap);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trip, the list and the offset are stored before the post, so whatever reacts
                // to navTripInfo can already read them.
                G.DATA_FIELD.setTripDetail(item);
                G.DATA_FIELD.setTripReportResponse(itemList);
                G.DATA_FIELD.setTripListOffset(NavTripsFragment.offset);

                G.getBus().post(AppOperation.navTripInfo);
            }
        });

        // This runs on every bind of the final position, so scrolling that row back into view can
        // call onFinishedItem again for the same page.
        if (position == getItemCount() - 1) {
            mListener.onFinishedItem();
        }
    }

    /**
     * Uses the brand, or "--" when it is null or "0", and adds a comma only after a real brand.
     * The colour follows, or "- " when it is null, and then a trailing space. For example, brand
     * "Pride" with colour "White" gives "Pride، White ", and a null brand with a null colour gives
     * "---" followed by two spaces.
     */
    private String getCarInfo(TripResultResponse tripReportModel) {

        String car = "";
        String dot = "--";
        String title = (tripReportModel.getVehicleBrandName() == null || tripReportModel.getVehicleBrandName().equals("0"))
                ? dot : tripReportModel.getVehicleBrandName();
        title += (title == dot) ? "" : "، ";
        title += tripReportModel.getVehicleColor() == null ? "- " : tripReportModel.getVehicleColor();

        title += " ";

        return car + title;

    }

    /**
     * Returns the driver name, or "--" when the name is null or "0".
     */
    private String getTitleDriver(TripResultResponse tripReportModel) {
        String dot = "--";
        String name = (tripReportModel.getDriverName() == null || tripReportModel.getDriverName().equals("0"))
                ? dot
                : tripReportModel.getDriverName();

        return name;
    }

    /**
     * Joins the plate parts in this order: the code part (a prefix word, the code and " - ", or
     * "--" when missing), then second, letter and first. A missing second part becomes "-", and a
     * missing letter or first part becomes empty. For example, a null code, second "345", null
     * letter and first "67" give "--34567".
     */
    private String getDriverInfo(TripResultResponse tripReportModel) {
        String car = "";
        String dot = "--";

        String info = (tripReportModel.getVehicleLicensePlateCode() == null || tripReportModel.getVehicleLicensePlateCode().equals("0"))
                ? dot: "ایران " + tripReportModel.getVehicleLicensePlateCode() + " - ";

        info += tripReportModel.getVehicleLicensePlateSecond() == null || tripReportModel.getVehicleLicensePlateSecond().equals("0")
                ? "-"
                : tripReportModel.getVehicleLicensePlateSecond();
        info += tripReportModel.getVehicleLicensePlateLetter() == null || tripReportModel.getVehicleLicensePlateLetter().equals("0")
                ? ""
                : tripReportModel.getVehicleLicensePlateLetter();
        info += tripReportModel.getVehicleLicensePlateFirst() == null || tripReportModel.getVehicleLicensePlateFirst().equals("0")
                ? ""
                : tripReportModel.getVehicleLicensePlateFirst();
        return car + info;
    }

    /**
     * Looks up the row's child views once, when it is created, so each bind only sets their
     * contents.
     */
    private final class ViewHolder extends RecyclerView.ViewHolder {
        View vContent;

        ImageView ivMap;
        View vMapLoading;
        ChistaTextView tvCar, tvDate, tvFare;


        public ViewHolder(final View resultView) {
            super(resultView);


            vContent = resultView.findViewById(R.id.content);
            ivMap = (ImageView) resultView.findViewById(R.id.row_report_trip_iv_map);
            vMapLoading = resultView.findViewById(R.id.row_report_trip_ll_map_loading);

            tvCar = (ChistaTextView) resultView.findViewById(R.id.row_report_trip_tv_name);
            tvFare = (ChistaTextView) resultView.findViewById(R.id.row_report_trip_tv_fare);
            tvDate = (ChistaTextView) resultView.findViewById(R.id.row_report_trip_tv_date);
        }
    }
}
