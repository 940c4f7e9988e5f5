/*
 * Drives one Google Map for the passenger screens, keeping the map, its activity, route polylines,
 * address markers, car markers and the driver's marker in static fields, so every MapUtils
 * instance shares the same state. setMap has to run before anything else, since most methods use
 * mMap or mContext directly. A route display goes through setCameraOnRoute, which fixes the
 * bounds, the screen geometry and routeCameraPosition, then addAddressMarker and repeated
 * onCameraChange calls. Those calls use calculatePosition to put the start and end label markers
 * on one of four sides of their points, and Handler ticks slide the label anchors between sides.
 * Camera animations turn off scroll gestures until their finish or cancel callback, and on finish
 * most of them post bus events. Car icons load through Picasso and are cached per URL; the class
 * also builds Static Maps URLs and checks how fresh the user's location is.
 */
package ir.veldelor.passenger.utils;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.map.MarkerModel;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.UserLocation;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.fields.DataField;
import ir.veldelor.passenger.classes.fields.MarkerMapField;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.models.Point;
import ir.veldelor.passenger.network.ApiConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    /**
     * Activity given to setMap; used for the marker-size resource in getMarker, for permission
     * checks in LocationListener and for the GPS dialog.
     */
    private static Activity mContext;
    /**
     * Cached user location, loaded lazily from AppPreferences by getUserLocation and replaced by
     * setUserLocation.
     */
    private static UserLocation userLocation;
    private static GoogleMap mMap;
    /**
     * Holds the camera position after a route fit has finished or been cancelled, and null
     * otherwise; animateCameraOnRoute does nothing while it is null, and clearMap and
     * clearMapMarker reset it.
     */
    public static CameraPosition routeCameraPosition;

    /**
     * Z order on the map: the route line at 0 sits under cars at 1, which sit under address and
     * label markers at 2.
     */
    private static float MARKER_Z_INDEX_ROUTE = 0.0f;
    private static float MARKER_Z_INDEX_CAR = 1.0f;
    private static float MARKER_Z_INDEX_ADDRESS = 2.0f;
    /**
     * Duration in milliseconds for the user-location and route-refit camera animations; the other
     * animations use the map default.
     */
    private static int animateTime = 300;

    /**
     * Polylines from addPolyLine, kept so clearRoute and clearMap can remove them from the map.
     */
    private static ArrayList<Polyline> mapPolylines = new ArrayList<>();
    /**
     * Address and label markers added through mapAddMarker or mapAddMarkerReturn; clearMap and
     * clearMapMarker remove them all.
     */
    private static ArrayList<Marker> mapMarkerList = new ArrayList<>();
    /**
     * Nearby-car markers from addCarMarkerByUrl, removed by clearCarMarker, clearMap or the fade
     * in removeCarMarkers.
     */
    private static ArrayList<Marker> mapMarkerCarList = new ArrayList<>();
    /**
     * Marker for the assigned driver; updateDriverGeo creates it once and moves it after that, and
     * clearMap removes it and nulls it so the next update builds it again.
     */
    private static Marker driverOnTripMarker = null;
    /**
     * Icon descriptors keyed by icon URL, created on the first addCarMarkerByUrl call, so each URL
     * is downloaded and scaled once.
     */
    private static Map<String, BitmapDescriptor> pointMarkers = null;
    /**
     * Picasso holds its targets weakly, so each pending icon target is kept here until its success
     * or failure callback removes it.
     */
    private static ArrayList<Target> carIconTargets = new ArrayList<>();
    String[] msgArray = {"Message 1", "Hello i'm message 2", "This is message 3"};
    int currentMsg;
    Animation.AnimationListener myAnimationListener;
    int screenWidth;


    /**
     * Time in milliseconds of the last passive location update; isUserLocationUpdate and
     * IsEnabledHardWareGPS measure freshness from it.
     */
    private static long lastTimeUpdateUserLocation = 0;
    /**
     * Bounds that the route camera fits, built by setupBoundsPoint and reused by
     * animateCameraOnRoute and by accepted-mode setCameraOnRoute.
     */
    private static LatLngBounds boundsPoints;
    /**
     * Screen pixel at the horizontal center and the vertical middle of the strip between the
     * header and the bottom panel, set by setCameraOnRoute and used by onCameraChange as the
     * reference point for label sides.
     */
    private static int topCenterPixel, horizontalCenterPixel;
    /**
     * Start and end label state; both are null until addAddressMarker runs and again after
     * clearMap or clearMapMarker.
     */
    private static StartEndMarker markerStartText;
    private static StartEndMarker markerEndText;
    /**
     * mapTopY and mapDownY are the screen y of the header bottom and of the bottom panel top.
     * markerTextHeight is a label height in degrees of latitude when calculatePosition computes
     * it, but createDrawableFromView writes it in pixels.
     */
    private static double mapTopY = 0, mapDownY = 0, mapLeftX = 0, mapRIGHTX = 0, markerTextHeight = 0;
    /**
     * Current anchor fractions of the start label; getMarkerTextStart sets them for a side and the
     * animation steps move them toward the next side.
     */
    private static float anchorLabelStartX = 0, anchorLabelStartY = 0;
    /**
     * True while a start-label anchor animation loop is running, so a second request does not
     * start another loop.
     */
    private static boolean isAnimateTextStart = false;
    private static float anchorLabelEndX = 0, anchorLabelEndY = 0;
    private static boolean isAnimateTextEnd = false;
    /**
     * Set true when a route camera animation ends, and false by the clear methods and
     * notifyMarker; onCameraChange and the label animations act only while it is true.
     */
    public static boolean isAddressMarkerAdded = false;
    private static LatLng centerBoundTop;
    /**
     * Route mode from the last setCameraOnRoute or animateCameraOnRoute call; it picks the bottom
     * padding, and notifyMarker reuses it.
     */
    private static boolean isAcceptedMode;

    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * Stores the activity and the map in the static fields; every later call that touches mMap or
     * mContext depends on this having run.
     */
    public void setMap(GoogleMap map, Activity context) {
        mContext = context;
        MapUtils.mMap = map;
        LatLng southwest = new LatLng(24.8067, 44.032695);
        LatLng northeast = new LatLng(39.782056, 63.333337);
        LatLngBounds iran = new LatLngBounds(southwest, northeast);
    }

    /**
     * info logging; currently does nothing
     */
    private void log(String log) {

    }

    /**
     * this method for set log error
     */
    private void logError(String error) {
        LogUtils.e("map", error);
    }

    public void initMarkersClick() {
        // Only one marker-click listener is active on a map at a time, so this replaces any
        // listener set before.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A click counts only on the driver marker or on a marker with a title; the label
                // markers carry the titles TextStart and TextEnd, and the other markers in this
                // class have none.
                if (marker != null && (marker.equals(driverOnTripMarker) || marker.getTitle() != null)) {
                    if (marker.getTitle() != null && marker.getTitle().equals("TextStart")) {
                        G.getBus().post(new OttoToken(BusActionEnum.MAP_MARKER_START_CLICKED, null));
                    } else if (marker.getTitle() != null && marker.getTitle().equals("TextEnd")) {
                        G.getBus().post(new OttoToken(BusActionEnum.MAP_MARKER_END_CLICKED, null));
                    } else if (marker.equals(driverOnTripMarker)) {
                        // Clicking the driver marker zooms to the driver's current position from
                        // DATA_FIELD at zoom 16.
                        animateMapToLocationZoom(G.DATA_FIELD.getDriverLatLng(), 16f);
                    }
                }
                // Returning true for every marker consumes the click, so the map does not run its
                // default handling such as opening an info window or centering the camera.
                return true;
            }
        });
    }

    public boolean isUserLocationSet() {
        return userLocation != null;
    }

    /**
     * Loads from AppPreferences only while the cache is null, so a stored location is read once
     * per process until setUserLocation replaces it.
     */
    public UserLocation getUserLocation() {
        if (userLocation == null) {
            userLocation = AppPreferences.getUserLocation();
        }
        return userLocation;
    }

    public LatLng getUserLatLng() {
        // Dereferences the result at once, so there must be a stored or previously set location.
        UserLocation u = getUserLocation();
        return new LatLng(u.getLatitude(), u.getLongitude());
    }

    /**
     * Saves the location both to preferences and to the static cache; only passive updates refresh
     * the freshness time used by isUserLocationUpdate and IsEnabledHardWareGPS.
     */
    public void setUserLocation(UserLocation location, boolean isPassiveLocation) {
        Log.d("robin", " loc : " + location.getLatitude());
        AppPreferences.setUserLocation(location);
        MapUtils.userLocation = location;
        if (isPassiveLocation)
            setLastGpsUpdate(System.currentTimeMillis());
    }

    private void setLastGpsUpdate(long timeMillis) {
        lastTimeUpdateUserLocation = timeMillis;
    }

    public boolean isUserLocationUpdate() {
        // True only when a location exists, its latitude is not zero, and the last passive update
        // is under 60 seconds old; for example, an update at 0 ms checked at 59000 ms passes, and
        // at 61000 ms it fails.
        if (userLocation != null && userLocation.getLatitude() != 0 && (System.currentTimeMillis() - lastTimeUpdateUserLocation) < (60 * 1000))
            return true;
        else
            return false;
    }

    /**
     * زوم کردن نقشه روی لوکیشن کاربر
     */
    public void animateToUserLocation() {
        // A latitude of exactly zero is taken to mean there is no real fix, so no animation runs.
        if (userLocation != null && getUserLatLng().latitude != 0) {
            // Scroll gestures stay off until the callback below turns them back on, whether the
            // animation finishes or is cancelled.
            denyMoveMap();
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getUserLatLng(), 16f), animateTime, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    log("call animateToUserLocation - onFinish");
                    allowMoveMap();
                    // The FAB_HIDE event is posted only when the animation finishes, not when it
                    // is cancelled.
                    G.getBus().post(new OttoToken(BusActionEnum.FAB_HIDE, null));
                }

                @Override
                public void onCancel() {
                    log("call animateToUserLocation - onCancel");
                    allowMoveMap();
                }
            });
        }
    }

    /**
     * add polyline map
     *
     * @param mPolyline array list point polyline map
     */
    public void addPolyLine(ArrayList<Point> mPolyline) {
        // Each Point is read with y as latitude and x as longitude; for example, x=51.4 and y=35.7
        // become LatLng(35.7, 51.4).
        ArrayList<LatLng> points = new ArrayList<>();
        for (int i = 0; i < mPolyline.size(); i++) {
            points.add(new LatLng(mPolyline.get(i).y, mPolyline.get(i).x));
        }
        PolylineOptions line = new PolylineOptions().addAll(points).width(4)
                .zIndex(MARKER_Z_INDEX_ROUTE).color(Color.parseColor("#002d3f"))
                .geodesic(true);
        // The added polyline is tracked so clearRoute or clearMap can remove it later.
        mapPolylines.add(mMap.addPolyline(line));
    }

    /**
     * Same y-to-latitude and x-to-longitude conversion as addPolyLine, but returns the list
     * without drawing anything, for example for setupBoundsPoint.
     */
    public static ArrayList<LatLng> getPolyLineLatLng(ArrayList<Point> mPolyline) {
        ArrayList<LatLng> points = new ArrayList<>();
        for (int i = 0; i < mPolyline.size(); i++) {
            points.add(new LatLng(mPolyline.get(i).y, mPolyline.get(i).x));
        }
        return points;
    }

    /**
     * create middle marker address
     */
    public void addMiddleMarker() {
        // Copies the intermediate addresses from DATA_FIELD and adds one centered middle-stop icon
        // per address at address z order; an empty list adds nothing.
        ArrayList<AddressField> mAddressMiddle = new ArrayList<>();
        mAddressMiddle.addAll(G.DATA_FIELD.getMiddleAddressFromToAddress());
        if (mAddressMiddle.size() != 0) {
            for (AddressField address : mAddressMiddle) {
                MarkerOptions addMarkerMiddle = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(address.getLatLng())
                        .zIndex(MARKER_Z_INDEX_ADDRESS)
                        .icon(getMarker(R.drawable.ic_marker_middle));
                mapAddMarker(addMarkerMiddle);
                LogUtils.d("sam", "toAddress index = " + mAddressMiddle.indexOf(address) + ", latLong = " + address.getLatLng());
            }
        }
    }

    /**
     * Index of the last destination, or 0 for an empty list; for example, three destinations give
     * index 2. With an empty list, callers that use get(0) still fail.
     */
    private int endMarkerIndex() {
        return G.DATA_FIELD.getToAddress().size() > 0 ? G.DATA_FIELD.getToAddress().size() - 1 : 0;
    }

    /**
     * Picks the end or start drawable, scales it with getMarker, and adds a centered marker that
     * is tracked in mapMarkerList.
     */
    private void addStartEndMarker(LatLng startEndMarker, boolean isEnd) {
        log("isEND:" + isEnd + " :: " + startEndMarker.toString());
        int markerImageResId;
        if (isEnd) {
            markerImageResId = R.drawable.ic_marker_end;
        } else {
            markerImageResId = R.drawable.ic_marker_start;
        }
        MarkerModel markerModel = new MarkerModel(getMarker(markerImageResId), startEndMarker);
        mapAddMarker(new MarkerOptions()
                .zIndex(MARKER_Z_INDEX_ADDRESS)
                .anchor(0.5f, 0.5f)
                .position(markerModel.getLatLng())
                .icon(markerModel.getMarkerBitmap()));
    }

    public void addEndMarker() {
        // Uses the last destination as the end point, so getToAddress must hold at least one
        // address.
        addStartEndMarker(G.DATA_FIELD.getToAddress().get(endMarkerIndex()).getLatLng(), true);
    }

    public void addStartMarker() {
        addStartEndMarker(G.DATA_FIELD.getFromAddress().getLatLng(), false);
    }

    /**
     * Resets both labels to side 0 with no map marker and only a position; onCameraChange creates
     * the real markers later, once isAddressMarkerAdded is true.
     */
    public void addAddressMarker(LatLng startPosition, LatLng endPosition) {
        markerStartText = new StartEndMarker(null, null, startPosition, 0, false);
        markerEndText = new StartEndMarker(null, null, endPosition, 0, false);
    }


    /**
     * Decodes the drawable and scales it to the car_width by car_height dimension resources
     * without keeping the aspect ratio, then wraps it as a marker icon.
     */
    public BitmapDescriptor getPointMarker(Context ctx, int imageId, int nWidthPixel, int nHeightPixel) {
        Bitmap image = null;
        BitmapDescriptor point;

        if (image == null) {
            //get my bitmap
            image = BitmapFactory.decodeResource(ctx.getResources(), imageId);
            image = Bitmap.createScaledBitmap(image,
                    getResources().getDimensionPixelOffset(R.dimen.car_width),
                    getResources().getDimensionPixelOffset(R.dimen.car_height), false);
            point = BitmapDescriptorFactory.fromBitmap(image);

        } else {
            point = null;
        }

        return point;
    }

    /**
     * Shows the car at once with the local car drawable, rotated to the given bearing, then swaps
     * in the icon from iconURL, taken from the cache or downloaded.
     */
    public void addCarMarkerByUrl(LatLng latLng, float rotation, final String iconURL) {
        Marker myMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .rotation(rotation)
                .zIndex(MARKER_Z_INDEX_CAR)
                .icon(getPointMarker(G.context, R.drawable.icon_car_marker,
                        getResources().getDimensionPixelOffset(R.dimen.car_width),
                        getResources().getDimensionPixelOffset(R.dimen.car_height))));
        // Tracked so clearCarMarker, clearMap and removeCarMarkers can reach it.
        mapMarkerCarList.add(myMarker);

        //set maker image
        if (myMarker != null) {

            if (pointMarkers == null) {
                pointMarkers = new HashMap<>();
            }
            final Marker marker = myMarker;
            // A cached URL sets the icon right away; an IllegalArgumentException from setIcon is
            // caught and only passed to the no-op log.
            if (pointMarkers.containsKey(iconURL)) {
                try {
                    marker.setIcon(pointMarkers.get(iconURL));
                } catch (IllegalArgumentException ex) {
                    log("setMarkerByUrl: load catch crashed!!!");
                }
            } else {
                // iconURL is relative and is appended to ApiConstant.IMAGE_URL.
                Picasso.with(G.context)
                        .load(ApiConstant.IMAGE_URL + iconURL)
                        .into(new Target() {
                            {
                                // The instance initializer registers the target before Picasso
                                // receives it, which keeps it strongly reachable during the
                                // download.
                                carIconTargets.add(this);
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Removing the target here, and in onBitmapFailed, lets the list
                                // drop it once Picasso is done with it.
                                carIconTargets.remove(this);
                                if (bitmap != null) {
                                    try {
                                        // Fits the downloaded bitmap into the car box while
                                        // keeping its aspect ratio, through getResizedBitmap.
                                        Bitmap smallMarker = getResizedBitmap(bitmap, getResources().getDimensionPixelOffset(R.dimen.car_width), getResources().getDimensionPixelOffset(R.dimen.car_height));
                                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(smallMarker);
                                        // Cached under the URL so later cars with the same icon
                                        // skip the download.
                                        pointMarkers.put(iconURL, bitmapDescriptor);
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                                    } catch (IllegalArgumentException ex) {
                                        log("setMarkerByUrl: crashed!!!");
                                    }
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                carIconTargets.remove(this);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
            }
        }
    }

    /**
     * Scales to fit inside the target box with ScaleToFit.CENTER, keeping the aspect ratio; for
     * example, a 200x100 bitmap into 64x64 scales by min(0.32, 0.64) = 0.32 and becomes 64x32.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int imageResizeWidth, int imageResizeHeight) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), new RectF(0, 0, imageResizeWidth, imageResizeHeight), Matrix.ScaleToFit.CENTER);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        return resizedBitmap;
    }

    /**
     * Fades every tracked car marker at the same time from alpha 1 to 0 over 200 ms and removes
     * each one when its own animation ends.
     */
    public void removeCarMarkers() {

        for (int i = 0; i < mapMarkerCarList.size(); i++) {
            final Marker marker = mapMarkerCarList.get(i);
            // ObjectAnimator drives the alpha property by name through Marker.setAlpha.
            final Animator a = ObjectAnimator.ofFloat(marker, "alpha", 1f, 0f);
            a.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    marker.remove();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            a.setDuration(200).start();
        }
    }

    /**
     * @param mBitmap options of the marker to add
     */
    private void mapAddMarker(MarkerOptions mBitmap) {
        // Every marker added here is tracked so clearMap and clearMapMarker can remove it.
        mapMarkerList.add(mMap.addMarker(mBitmap));
    }

    /**
     * Decodes the drawable and scales it to a square whose side is the map_marker_size integer
     * resource passed through Utils.dpToPx; that resource is read through mContext, so setMap must
     * have run.
     */
    public BitmapDescriptor getMarker(int imageId) {
        Bitmap image = null;
        BitmapDescriptor point;

        if (image == null) {
            //get my bitmap
            image = BitmapFactory.decodeResource(getResources(), imageId);
            image = Bitmap.createScaledBitmap(image,
                    Utils.dpToPx(G.context, mContext.getResources().getInteger(R.integer.map_marker_size)),
                    Utils.dpToPx(G.context, mContext.getResources().getInteger(R.integer.map_marker_size)), false);

            point = BitmapDescriptorFactory.fromBitmap(image);

        } else {
            point = null;
        }

        return point;
    }

    public void denyMoveMap() {
        // Exceptions are swallowed, so a call before setMap has no effect.
        try {
            mMap.getUiSettings().setScrollGesturesEnabled(false);
        } catch (Exception e) {
        }
    }

    public void allowMoveMap() {
        try {
            mMap.getUiSettings().setScrollGesturesEnabled(true);
        } catch (Exception e) {
        }
    }

    /**
     * پاک کردن ماشین ها
     */
    public void clearCarMarker() {
        // Removes each car marker at once, with no fade, and then starts a fresh list.
        for (int i = 0; i < mapMarkerCarList.size(); i++) {
            mapMarkerCarList.get(i).remove();
        }
        mapMarkerCarList = new ArrayList<>();
    }

    /**
     * پاک کردن مسیر و مکان نما ها
     */
    public void clearMap() {
        // Clearing this flag first makes onCameraChange and any running label animation loop stop.
        isAddressMarkerAdded = false;
        if (driverOnTripMarker != null) {
            // Nulling the driver marker makes the next updateDriverGeo create it again and reload
            // its icon.
            driverOnTripMarker.remove();
            driverOnTripMarker = null;
        }

        for (int i = 0; i < mapMarkerList.size(); i++) {
            mapMarkerList.get(i).remove();
        }
        mapMarkerList = new ArrayList<>();
        for (int i = 0; i < mapPolylines.size(); i++) {
            mapPolylines.get(i).remove();
        }
        mapPolylines = new ArrayList<>();
        for (int i = 0; i < mapMarkerCarList.size(); i++) {
            mapMarkerCarList.get(i).remove();
        }
        mapMarkerCarList = new ArrayList<Marker>();

        markerStartText = null;
        markerEndText = null;
        // Removes the bottom padding that the route camera methods set.
        mMap.setPadding(0, 0, 0, 0);

        // With this null, animateCameraOnRoute does nothing until setCameraOnRoute has finished
        // again.
        routeCameraPosition = null;

        // Turns scroll gestures back on in case an animation was stopped before its callback ran.
        allowMoveMap();
    }

    public void clearMapMarker() {
        // Unlike clearMap, this keeps the polylines, the car markers and the driver marker, and
        // leaves scroll gestures as they are.
        isAddressMarkerAdded = false;

        for (int i = 0; i < mapMarkerList.size(); i++) {
            mapMarkerList.get(i).remove();
        }

        markerStartText = null;
        markerEndText = null;

        mMap.setPadding(0, 0, 0, 0);

        routeCameraPosition = null;
    }

    /**
     * پاک کردن مسیر
     */
    public void clearRoute() {
        // Removes only the route lines; markers and camera state stay.
        for (int i = 0; i < mapPolylines.size(); i++) {
            mapPolylines.get(i).remove();
        }
        mapPolylines = new ArrayList<>();
    }

    /**
     * Acts only after onCameraChange has created both label markers. It removes them, resets both
     * labels from the current DATA_FIELD addresses, and refits the camera in the last mode, so the
     * next camera change builds labels with fresh text.
     */
    public void notifyMarker() {
        if (markerStartText != null && markerEndText != null && markerStartText.getMarker() != null && markerEndText.getMarker() != null) {
            // Cleared so onCameraChange waits until the refit animation finishes and sets the flag
            // again.
            isAddressMarkerAdded = false;
            markerStartText.getMarker().remove();
            markerEndText.getMarker().remove();
            addAddressMarker(G.DATA_FIELD.getFromAddress().getLatLng(), G.DATA_FIELD.getToAddress().get(endMarkerIndex()).getLatLng());
            // This runs only if routeCameraPosition is still set; otherwise the labels stay
            // unbuilt until a later route fit.
            animateCameraOnRoute(isAcceptedMode);
        }
    }

    /**
     * A zero driver latitude means there is no driver position, so nothing is drawn. Any
     * exception, for example from a null trip response, is swallowed and leaves the map unchanged.
     */
    public void updateDriverGeo() {
        try {
            if (G.DATA_FIELD.getDriverLatLng().latitude != 0) {
                // First call: creates the marker with the local car drawable, rotated by the
                // driver bearing from the trip response, then downloads the driver's own icon.
                if (driverOnTripMarker == null) {
                    Marker marker = mMap.addMarker(new MarkerOptions().position(G.DATA_FIELD.getDriverLatLng())
                            .zIndex(MARKER_Z_INDEX_CAR).rotation(G.DATA_FIELD.getTripResultResponse().getDriverBear())
                            .icon(getPointMarker(G.context, R.drawable.icon_car_map,
                                    getResources().getDimensionPixelOffset(R.dimen.car_width),
                                    getResources().getDimensionPixelOffset(R.dimen.car_height))));
                    driverOnTripMarker = marker;
                    log("setMarkerByUrl: MARKER : " + ApiConstant.IMAGE_URL + G.DATA_FIELD.getTripResultResponse().getDriverIconMap());
                    log("setMarkerByUrl: updateDriverGeo!!!");
                    // The target is held in carIconTargets for the same weak-reference reason as
                    // in addCarMarkerByUrl.
                    Picasso.with(G.context)
                            .load(ApiConstant.IMAGE_URL + G.DATA_FIELD.getTripResultResponse().getDriverIconMap())
                            .into(new Target() {
                                {
                                    carIconTargets.add(this);
                                }

                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    carIconTargets.remove(this);
                                    log("setMarkerByUrl: onBitmapLoaded!!!");
                                    if (bitmap != null) {
                                        try {
                                            // Scales straight to the car dimensions without
                                            // keeping the aspect ratio, unlike addCarMarkerByUrl.
                                            Bitmap smallMarker = Bitmap.createScaledBitmap(bitmap, getResources().getDimensionPixelOffset(R.dimen.car_width),
                                                    getResources().getDimensionPixelOffset(R.dimen.car_height), false);
                                            // The marker may have been cleared by clearMap before
                                            // the download finished, so the icon is applied only
                                            // if it still exists.
                                            if (driverOnTripMarker != null)
                                                driverOnTripMarker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                                        } catch (IllegalArgumentException ex) {
                                            log("setMarkerByUrl: crashed!!!");
                                        }
                                    }
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    carIconTargets.remove(this);
                                    log("setMarkerByUrl: onBitmapFailed!!!");
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    log("setMarkerByUrl: onPrepareLoad!!!");
                                }
                            });
                } else {
                    // Later calls only move and rotate the existing marker; its icon is not
                    // reloaded.
                    driverOnTripMarker.setPosition(G.DATA_FIELD.getDriverLatLng());
                    driverOnTripMarker.setRotation(G.DATA_FIELD.getTripResultResponse().getDriverBear());
                }
            }
        } catch (Exception e) {

        }
    }

    public LatLng getCenterCamera() {
        // Geographic point at the camera target, which is the screen center as shifted by any map
        // padding.
        return getMap().getCameraPosition().target;
    }

    /**
     * Moves the camera target 0.001 degrees of latitude north of the current target and sets
     * mapZoom, animating for 1000 ms.
     */
    public void scrollMap(int pixelX, int pixelY, float mapZoom) {
        LatLng animLatLng = getMap().getCameraPosition().target;
        LatLng latLng = new LatLng(animLatLng.latitude + 0.001, animLatLng.longitude);

        getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                mapZoom),
                1000,
                new GoogleMap.CancelableCallback() {

                    @Override
                    public void onFinish() {
                        allowMoveMap();
                    }

                    @Override
                    public void onCancel() {
                        allowMoveMap();
                    }
                });
    }

    public boolean canConfirmZoom() {
        boolean canZoom = false;
        try {
            // Zoom must be above 14; any exception while reading the camera counts as false.
            if (getMap() != null && getMap().getCameraPosition() != null && getMap().getCameraPosition().zoom > 14) {
                canZoom = true;
            }
        } catch (Exception e) {
            canZoom = false;
        }
        return canZoom;
    }

    public boolean canRadius() {
        // Zoom must be above 8.
        return getMap().getCameraPosition().zoom > 8.0f;
    }

    /**
     * Refits the camera to the stored boundsPoints; it runs only after a route fit has set
     * routeCameraPosition, and it stores the mode for notifyMarker.
     */
    public void animateCameraOnRoute(final boolean isAcceptedMode) {
        log("call animateCameraOnRoute");
        if (routeCameraPosition != null) {
            denyMoveMap();

            MapUtils.isAcceptedMode = isAcceptedMode;

            int paddingLogo = getResources().getDimensionPixelSize(R.dimen.map_margin_size_logo);
            // Height taken up above the map: the header height plus the absolute logo margin.
            int top = getResources().getDimensionPixelSize(R.dimen.map_header_height) + Math.abs(paddingLogo);
            int mapSize1 = getResources().getDimensionPixelSize(R.dimen.dimen_j_size_middle);
            int mapSize2 = getResources().getDimensionPixelSize(R.dimen.dimen_j_size_accepted);
            // The bottom panel height depends on the mode: the accepted-trip panel size or the
            // middle size.
            final int mapSize = isAcceptedMode ? mapSize2 : mapSize1;
            // For example, a 1920 px tall screen with a 180 px top gives a 1740 px tall box for
            // the bounds fit.
            int userViewHeight = new ViewUtils().getResolutionScreen().y - top;

            // Bottom padding keeps the route out from under the bottom panel.
            mMap.setPadding(0, 0, 0, mapSize);

            // Fits the bounds inside a box as wide as the screen and userViewHeight tall, with 50
            // px of padding inside it.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsPoints,
                    new ViewUtils().getResolutionScreen().x, userViewHeight, 50);
            mMap.animateCamera(cameraUpdate, animateTime, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    log("call animateCameraOnRoute - onFinish");
                    G.getBus().post(new OttoToken(BusActionEnum.FAB_HIDE, null));
                    // Saves the new camera and sets isAddressMarkerAdded, which lets
                    // onCameraChange start placing labels.
                    routeCameraPosition = mMap.getCameraPosition();
                    isAddressMarkerAdded = true;
                    allowMoveMap();
                }

                @Override
                public void onCancel() {
                    log("call animateCameraOnRoute - onCancel");
                    allowMoveMap();
                }
            });
        }
    }

    /**
     * Fits the camera to the route and records the screen geometry that calculatePosition and
     * onCameraChange read: horizontalCenterPixel, mapTopY, mapDownY and, in the callback,
     * topCenterPixel.
     */
    public void setCameraOnRoute(final ArrayList<LatLng> points, final boolean isAcceptedMode) {
        log("call setCameraOnRoute");
        MapUtils.isAcceptedMode = isAcceptedMode;

        int screenHeight = new ViewUtils().getResolutionScreen().y;
        int screenWidth = new ViewUtils().getResolutionScreen().x;
        int mapPadding = getResources().getDimensionPixelSize(R.dimen.map_padding);
        int paddingLogo = getResources().getDimensionPixelSize(R.dimen.map_margin_size_logo);
        // For example, a 1080 px wide screen puts the horizontal reference at x=540.
        horizontalCenterPixel = screenWidth / 2;
        int top = getResources().getDimensionPixelSize(R.dimen.map_header_height) + Math.abs(paddingLogo);
        int mapSize1 = getResources().getDimensionPixelSize(R.dimen.dimen_j_size_middle);
        int mapSize2 = getResources().getDimensionPixelSize(R.dimen.dimen_j_size_accepted);
        // Top limit for labels: the header height, without the logo margin.
        mapTopY = getResources().getDimensionPixelSize(R.dimen.map_header_height);
        int mapSize = isAcceptedMode ? mapSize2 : mapSize1;
        // In accepted mode the points are ignored and the bounds from the last non-accepted call
        // are reused, so boundsPoints must already exist.
        if (!isAcceptedMode) setupBoundsPoint(points);
        // Bottom limit for labels; for example, 1920 minus a 600 px panel gives y=1320.
        mapDownY = screenHeight - mapSize;
        final int mySconW = screenWidth + Math.abs(paddingLogo);
        final int mySconH = screenHeight + Math.abs(paddingLogo);
        mMap.setPadding(0, 0, 0, mapSize);

        int userViewHeight = screenHeight - top;
        // Same bounds fit as animateCameraOnRoute, but with the default animation duration.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsPoints, new ViewUtils().getResolutionScreen().x, userViewHeight, 50);
        mMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                log("call setCameraOnRoute - onFinish");
                // Middle of the visible strip; for example, with height 1920, panel 600 and top
                // 180, the result is (1920-600-180)/2+180 = 750.
                topCenterPixel = (screenHeight - mapSize - top) / 2 + top;
                routeCameraPosition = mMap.getCameraPosition();
                isAddressMarkerAdded = true;
                G.getBus().post(new OttoToken(BusActionEnum.FAB_HIDE, null));
                allowMoveMap();
            }

            @Override
            public void onCancel() {
                log("call setCameraOnRoute - onCancel");
                // A cancelled animation records the same state as a finished one, so labels still
                // work after the user interrupts the fit.
                topCenterPixel = (screenHeight - mapSize - top) / 2 + top;
                routeCameraPosition = mMap.getCameraPosition();
                isAddressMarkerAdded = true;
                G.getBus().post(new OttoToken(BusActionEnum.FAB_HIDE, null));
                allowMoveMap();
            }
        });
    }

    /**
     * Builds the smallest bounds that hold every point; LatLngBounds.Builder.build throws
     * IllegalStateException on an empty list.
     */
    public void setupBoundsPoint(ArrayList<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        boundsPoints = builder.build();
    }

    /**
     * Called on camera changes. It decides, for the start and end labels, on which side of their
     * points to draw them (1 to 4) or whether to hide them (5), and creates, re-anchors or
     * animates the label markers to match.
     */
    public void onCameraChange(LatLng center) {
        if (center != null && markerEndText != null && markerStartText != null) {
            log("onCameraChange::::: markerStartText > " + markerStartText.getPosition() + " markerEndText > " + markerEndText.getPosition());
            // If either position is missing, both labels are rebuilt from DATA_FIELD's origin and
            // last destination, which also resets their sides to 0.
            if (markerStartText.getPosition() == null || markerEndText.getPosition() == null) {
                DataField data = G.DATA_FIELD;
                if (data.getFromAddress() != null && data.getToAddress() != null) {
                    addAddressMarker(data.getFromAddress().getLatLng(), data.getToAddress().get(endMarkerIndex()).getLatLng());
                }
            }
            if (center != null
                    && markerStartText.getPosition() != null
                    && markerEndText.getPosition() != null
                    && isAddressMarkerAdded) {
                // Geographic point under the middle of the visible strip, from the pixel computed
                // in setCameraOnRoute; sides are judged relative to it.
                centerBoundTop = mMap.getProjection().fromScreenLocation(new android.graphics.Point(horizontalCenterPixel, topCenterPixel));
                // The start side depends on where the end point is, so the two labels are kept
                // apart.
                int sideStart = calculatePosition(markerStartText.getPosition(), markerEndText.getPosition(), centerBoundTop);
                if (sideStart != markerStartText.getSide()) {
                    if (markerStartText.getMarker() != null) {
                        // A visible label, or a switch to hidden, goes through
                        // callAnimateLabelStart. A label that is currently hidden jumps straight
                        // to the new side and is shown.
                        if (markerStartText.getMarker().isVisible() || sideStart == 5) {
                            callAnimateLabelStart(sideStart);
                        } else {
                            markerStartText.setSide(sideStart);
                            // getMarkerTextStart is called here for its side effect on
                            // anchorLabelStartX and Y; only the anchor is applied to the existing
                            // marker, not the rebuilt icon.
                            markerStartText.setMarkerOptions(getMarkerTextStart(markerStartText.getPosition(), markerStartText.getSide()));
                            markerStartText.getMarker().setAnchor(anchorLabelStartX, anchorLabelStartY);
                            markerStartText.getMarker().setVisible(true);
                        }
                    } else {
                        // First placement: builds the label, adds it through mapAddMarkerReturn so
                        // clear methods remove it, and keeps it hidden if the side is 5.
                        markerStartText.setSide(sideStart);
                        markerStartText.setMarkerOptions(getMarkerTextStart(markerStartText.getPosition(), markerStartText.getSide()));
                        markerStartText.setMarker(mapAddMarkerReturn(markerStartText.getMarkerOptions()));
                        markerStartText.getMarker().setVisible(sideStart != 5);
                    }
                }
                // Same decision for the end label, judged against the start point.
                int sideEnd = calculatePosition(markerEndText.getPosition(), markerStartText.getPosition(), centerBoundTop);
                if (sideEnd != markerEndText.getSide()) {
                    if (markerEndText.getMarker() != null) {
                        if (markerEndText.getMarker().isVisible() || sideEnd == 5) {
                            callAnimateLabelEnd(sideEnd);
                        } else {
                            markerEndText.setSide(sideEnd);
                            markerEndText.setMarkerOptions(getMarkerTextEnd(markerEndText.getPosition(), markerEndText.getSide(), false));
                            markerEndText.getMarker().setAnchor(anchorLabelEndX, anchorLabelEndY);
                            markerEndText.getMarker().setVisible(true);
                        }
                    } else {
                        markerEndText.setSide(sideEnd);
                        markerEndText.setMarkerOptions(getMarkerTextEnd(markerEndText.getPosition(), markerEndText.getSide(), false));
                        markerEndText.setMarker(mapAddMarkerReturn(markerEndText.getMarkerOptions()));
                        markerEndText.getMarker().setVisible(sideEnd != 5);
                    }
                }
            }
        }
    }

    /**
     * Returns the label side for markerPosition: 1 upper-left, 2 lower-left, 3 lower-right, 4
     * upper-right, 5 when there is no room, and -1 if any argument is null.
     */
    private int calculatePosition(LatLng markerPosition, LatLng anotherPosition, LatLng center) {
        if (markerPosition != null && anotherPosition != null && center != null) {
            boolean isLeft = false, isTop = false;
            // A point east of the center gets its label on the left, toward the center.
            if (markerPosition.longitude > center.longitude) {
                isLeft = true;
            }
            // A point south of the center starts with its label on top; the four branches below
            // override this unless a latitude equals the center exactly.
            double diff = markerPosition.latitude - center.latitude;
            if (diff < 0) {
                isTop = true;
            }
            // Latitudes of the label limits: the header bottom and the panel top, both moved down
            // by the absolute logo margin.
            double pad = Math.abs(getResources().getDimensionPixelOffset(R.dimen.map_margin_size_logo));
            double mapTopYLatitude = mMap.getProjection().fromScreenLocation(new android.graphics.Point(0, (int) mapTopY + (int) pad)).latitude;
            double mapDownYLatitude = mMap.getProjection().fromScreenLocation(new android.graphics.Point(0, (int) mapDownY + (int) pad)).latitude;
            // Label height in degrees: the latitude difference between screen y=0 and
            // y=trip_marker_height.
            markerTextHeight = mMap.getProjection().fromScreenLocation(new android.graphics.Point(0, 0)).latitude - mMap.getProjection().fromScreenLocation(new android.graphics.Point(0, getResources().getDimensionPixelOffset(R.dimen.trip_marker_height))).latitude;
            // Both points north of the center: the lower point puts its label below. The upper one
            // puts its label below only if it clears the other by a label height, otherwise above
            // if there is room under the top limit, and otherwise it is hidden.
            if (markerPosition.latitude > center.latitude && anotherPosition.latitude > center.latitude) {
                if (markerPosition.latitude < anotherPosition.latitude) {
                    isTop = false;
                } else {
                    // For example, with a label height of 0.01, points at 10.05 and 10.02 give
                    // 10.05 > 10.03, so the label goes below.
                    if (markerPosition.latitude > anotherPosition.latitude && markerPosition.latitude > anotherPosition.latitude + markerTextHeight) {
                        isTop = false;
                    } else {
                        if (markerPosition.latitude > anotherPosition.latitude && (mapTopYLatitude - markerPosition.latitude) > markerTextHeight) {
                            isTop = true;
                        } else {
                            // No room above or below without overlap, so the label is hidden.
                            return 5;
                        }
                    }
                }
            } else if (markerPosition.latitude < center.latitude && anotherPosition.latitude < center.latitude) {
                // Both points south of the center: the mirror case, using the bottom limit.
                if (markerPosition.latitude > anotherPosition.latitude) {
                    isTop = true;
                } else {
                    if (markerPosition.latitude < anotherPosition.latitude && markerPosition.latitude + markerTextHeight < anotherPosition.latitude) {
                        isTop = true;
                    } else {
                        if (markerPosition.latitude < anotherPosition.latitude && (markerPosition.latitude - markerTextHeight) > mapDownYLatitude) {
                            isTop = false;
                        } else {
                            return 5;
                        }
                    }
                }
            } else if (markerPosition.latitude > center.latitude && anotherPosition.latitude < center.latitude) {
                // The point is north and the other south: if the two are within two label heights,
                // the label goes above, away from the other point; otherwise it goes below, toward
                // the center.
                if (markerPosition.latitude < anotherPosition.latitude + markerTextHeight * 2) {
                    isTop = true;
                } else {
                    isTop = false;
                }
            } else if (markerPosition.latitude < center.latitude && anotherPosition.latitude > center.latitude) {
                // The point is south and the other north: the mirror of the previous case.
                if (markerPosition.latitude + markerTextHeight * 2 > anotherPosition.latitude) {
                    isTop = false;
                } else {
                    isTop = true;
                }
            }
            // Combines the two flags into side codes that match the anchor tables in
            // getMarkerTextStart and getMarkerTextEnd.
            int side = 4;
            if (isLeft) {
                if (isTop) {
                    side = 1;
                } else {
                    side = 2;
                }
            } else {
                if (isTop) {
                    side = 4;
                } else {
                    side = 3;
                }
            }
            return side;
        } else {
            return -1;
        }
    }

    /**
     * Same side rules as calculatePosition, but the limits come from the trip header and
     * bottom-panel dimensions, and the latitudes are interpolated linearly across the visible
     * region. There is no null check and no -1 result.
     */
    private int calculatePositionByPoint2(LatLng markerPosition, LatLng anotherPosition, LatLng center) {
        boolean isLeft = false, isTop = false;

        int paddingLogo = getResources().getDimensionPixelSize(R.dimen.map_margin_size_logo);
        int screenHeight = new ViewUtils().getResolutionScreen().y;
        int top = getResources().getDimensionPixelOffset(R.dimen.trip_header_height) + Math.abs(paddingLogo);
        int bottom = new ViewUtils().getResolutionScreen().y - getResources().getDimensionPixelOffset(R.dimen.trip_size_suggest) - getResources().getDimensionPixelOffset(R.dimen.trip_size_bottom) + Math.abs(paddingLogo);
        int center2 = (top + bottom) / 2;

        LatLngBounds curScreen = mMap.getProjection().getVisibleRegion().latLngBounds;
        final double north = curScreen.northeast.latitude;
        final double south = curScreen.southwest.latitude;
        final double diffrenceMapLat = curScreen.northeast.latitude - curScreen.southwest.latitude;
        // Degrees of latitude per screen pixel; for example, a 0.2 degree visible span on a 2000
        // px tall screen gives 0.0001.
        final double unitValue = diffrenceMapLat / (screenHeight);
        final int centerBound = (bottom - top) / 2 + top;
        // For example, with north at 35.9, a top of 200 px and 0.0001 per pixel, the top limit is
        // 35.88.
        final double mapTopYLatitude = curScreen.northeast.latitude - (top * unitValue);
        final double mapDownYLatitude = curScreen.southwest.latitude + (bottom * unitValue);

        // Latitude at the pixel midway between the top and bottom limits; it stands in for the
        // center latitude in the comparisons below.
        double latCenter = mMap.getProjection().fromScreenLocation(new android.graphics.Point(0, centerBound)).latitude;
        if (markerPosition.longitude > center.longitude) {
            isLeft = true;
        }
        double diff = markerPosition.latitude - latCenter;
        if (diff < 0) {
            isTop = true;
        }
        markerTextHeight = mMap.getProjection().fromScreenLocation(new android.graphics.Point(0, 0)).latitude - mMap.getProjection().fromScreenLocation(new android.graphics.Point(0, getResources().getDimensionPixelOffset(R.dimen.trip_marker_height))).latitude;
        if (markerPosition.latitude > latCenter && anotherPosition.latitude > latCenter) {
            if (markerPosition.latitude < anotherPosition.latitude) {
                isTop = false;
            } else {
                if (markerPosition.latitude > anotherPosition.latitude && markerPosition.latitude > anotherPosition.latitude + markerTextHeight) {
                    isTop = false;
                } else {
                    if (markerPosition.latitude > anotherPosition.latitude && (mapTopYLatitude - markerPosition.latitude) > markerTextHeight) {
                        isTop = true;
                    } else {
                        return 5;
                    }
                }
            }
        } else if (markerPosition.latitude < latCenter && anotherPosition.latitude < latCenter) {
            if (markerPosition.latitude > anotherPosition.latitude) {
                isTop = true;
            } else {
                if (markerPosition.latitude < anotherPosition.latitude && markerPosition.latitude + markerTextHeight < anotherPosition.latitude) {
                    isTop = true;
                } else {
                    if (markerPosition.latitude < anotherPosition.latitude && (markerPosition.latitude - markerTextHeight) > mapDownYLatitude) {
                        isTop = false;
                    } else {
                        return 5;
                    }
                }
            }
        } else if (markerPosition.latitude > latCenter && anotherPosition.latitude < latCenter) {
            if (markerPosition.latitude < anotherPosition.latitude + markerTextHeight * 2) {
                isTop = true;
            } else {
                isTop = false;
            }
        } else if (markerPosition.latitude < latCenter && anotherPosition.latitude > latCenter) {
            if (markerPosition.latitude + markerTextHeight * 2 > anotherPosition.latitude) {
                isTop = false;
            } else {
                isTop = true;
            }
        }
        int side = 4;
        if (isLeft) {
            if (isTop) {
                side = 1;
            } else {
                side = 2;
            }
        } else {
            if (isTop) {
                side = 4;
            } else {
                side = 3;
            }
        }
        return side;
    }

    /**
     * Builds the origin label: sets the shared start anchor for the side, inflates the marker
     * layout with the origin address and trip time, and renders it to a bitmap icon.
     */
    public MarkerOptions getMarkerTextStart(LatLng position, int side) {
        // Side 0 centers the label on the point; 1 to 4 anchor a label corner to it. Any other
        // side, such as 5, keeps the previous anchor values.
        switch (side) {
            case 0:
                anchorLabelStartX = 0.5f;
                anchorLabelStartY = 0.5f;
                break;
            case 1:
                anchorLabelStartX = 1f;
                anchorLabelStartY = 1f;
                break;
            case 2:
                anchorLabelStartX = 1f;
                anchorLabelStartY = 0f;
                break;
            case 3:
                anchorLabelStartX = 0f;
                anchorLabelStartY = 0f;
                break;
            case 4:
                anchorLabelStartX = 0f;
                anchorLabelStartY = 1f;
                break;
        }
        LayoutInflater inflater = (LayoutInflater) G.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View marker = ((LayoutInflater) inflater).inflate(R.layout.row_marker_map_new, null);
        String address = G.DATA_FIELD.getFromAddress().getMapAddress();
        log("TripAddressFrom > " + address);
        ((TextView) marker.findViewById(R.id.marker_map_tv_address)).setText(address);
        // The time shown is the trip duration divided by 60 with integer division, so 125 shows 2,
        // and a missing trip response shows 0.
        int tripEstimate = 0;
        if (G.DATA_FIELD.getTripResultResponse() != null)
            tripEstimate = G.DATA_FIELD.getTripResultResponse().getDuration();
        ((TextView) marker.findViewById(R.id.marker_map_tv_time)).setText(tripEstimate / 60 + "");
        ((TextView) marker.findViewById(R.id.marker_map_tv_address)).setMaxWidth((int) getResources().getDimension(R.dimen.trip_marker_max_width));

        // With no trip status the time row is hidden; among the listed statuses it is shown only
        // for TS_ACCEPT.
        if (G.DATA_FIELD.getTripStatus() == null)
            marker.findViewById(R.id.marker_map_rl_time).setVisibility(View.GONE);
        else
            switch (G.DATA_FIELD.getTripStatus()) {
                case TS_CALL:
                case TS_CANCELED:
                    ((TextView) marker.findViewById(R.id.marker_map_tv_address)).setMaxWidth((int) getResources().getDimension(R.dimen.trip_marker_max_width));
                    marker.findViewById(R.id.marker_map_rl_time).setVisibility(View.GONE);
                    break;
                case TS_ACCEPT:
                    ((TextView) marker.findViewById(R.id.marker_map_tv_address)).setMaxWidth((int) getResources().getDimension(R.dimen.trip_marker_max_width));
                    marker.findViewById(R.id.marker_map_rl_time).setVisibility(View.VISIBLE);
                    break;
                // Arrive and start allow a wider address text: the max width plus two marker
                // heights.
                case TS_ARRIVE:
                case TS_START:
                    ((TextView) marker.findViewById(R.id.marker_map_tv_address)).setMaxWidth((int) getResources().getDimension(R.dimen.trip_marker_height) * 2 + (int) getResources().getDimension(R.dimen.trip_marker_max_width));
                    marker.findViewById(R.id.marker_map_rl_time).setVisibility(View.GONE);
                    break;
            }
        // The title TextStart is what the click listener matches to post MAP_MARKER_START_CLICKED.
        return new MarkerOptions()
                .position(position)
                .title("TextStart")
                .zIndex(MARKER_Z_INDEX_ADDRESS)
                .anchor(anchorLabelStartX, anchorLabelStartY)
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker)));
    }


    /**
     * Builds the destination label the same way, from the last destination; the time text is
     * always empty.
     */
    public MarkerOptions getMarkerTextEnd(LatLng position, int side, boolean isEdit) {
        switch (side) {
            case 0:
                anchorLabelEndX = 0.5f;
                anchorLabelEndY = 0.5f;
                break;
            case 1:
                anchorLabelEndX = 1f;
                anchorLabelEndY = 1f;
                break;
            case 2:
                anchorLabelEndX = 1f;
                anchorLabelEndY = 0f;
                break;
            case 3:
                anchorLabelEndX = 0f;
                anchorLabelEndY = 0f;
                break;
            case 4:
                anchorLabelEndX = 0f;
                anchorLabelEndY = 1f;
                break;
        }
        LayoutInflater inflater = (LayoutInflater) G.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View marker = ((LayoutInflater) inflater).inflate(R.layout.row_marker_map_new, null);
        String address;
        // Text order: the map address, then the suggested address, then the plain address, each
        // used only if the one before is empty.
        if (!TextUtils.isEmpty(G.DATA_FIELD.getToAddress().get(endMarkerIndex()).getMapAddress()))
            address = G.DATA_FIELD.getToAddress().get(endMarkerIndex()).getMapAddress();
        else if (!TextUtils.isEmpty(G.DATA_FIELD.getToAddress().get(endMarkerIndex()).getSuggestAddress()))
            address = G.DATA_FIELD.getToAddress().get(endMarkerIndex()).getSuggestAddress();
        else
            address = G.DATA_FIELD.getToAddress().get(endMarkerIndex()).getAddress();
        log("TripAddressTo > " + address);
        ((TextView) marker.findViewById(R.id.marker_map_tv_address)).setText(address);
        ((TextView) marker.findViewById(R.id.marker_map_tv_time)).setText("");
        ((TextView) marker.findViewById(R.id.marker_map_tv_address)).setMaxWidth((int) getResources().getDimension(R.dimen.trip_marker_max_width));
        // With no status, and in every status listed here, the time row stays hidden; only
        // TS_START widens the text.
        if (G.DATA_FIELD.getTripStatus() == null)
            marker.findViewById(R.id.marker_map_rl_time).setVisibility(View.GONE);
        else
            switch (G.DATA_FIELD.getTripStatus()) {
                case TS_CALL:
                case TS_CANCELED:
                case TS_ACCEPT:
                case TS_ARRIVE:
                    ((TextView) marker.findViewById(R.id.marker_map_tv_address)).setMaxWidth((int) getResources().getDimension(R.dimen.trip_marker_max_width));
                    marker.findViewById(R.id.marker_map_rl_time).setVisibility(View.GONE);
                    break;
                case TS_START:
                    ((TextView) marker.findViewById(R.id.marker_map_tv_address)).setMaxWidth((int) getResources().getDimension(R.dimen.trip_marker_height) * 2 + (int) getResources().getDimension(R.dimen.trip_marker_max_width));
                    marker.findViewById(R.id.marker_map_rl_time).setVisibility(View.GONE);
                    break;
            }
        return new MarkerOptions()
                .position(position)
                .anchor(anchorLabelEndX, anchorLabelEndY)
                .title("TextEnd")
                .zIndex(MARKER_Z_INDEX_ADDRESS)
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker)));
    }

    /**
     * Side 5 hides the label at once with no animation. For other sides a loop starts only if none
     * is running, so a request during a running loop is dropped and the loop keeps its own target.
     */
    private void callAnimateLabelStart(final int newSide) {
        if (newSide == 5) {
            markerStartText.getMarker().setVisible(false);
            markerStartText.setSide(5);
        } else if (!isAnimateTextStart) {
            isAnimateTextStart = true;
            // The Handler uses the calling thread's Looper; the first step runs on the next loop
            // pass, and each later step 10 ms after the one before.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAnchorLabelStartComplete(newSide)) {
                        handler.postDelayed(this, 10);
                    } else {
                        isAnimateTextStart = false;
                    }
                }
            });
        }
    }

    /**
     * Moves the start anchor one 0.1 step toward the corner of newSide and applies it. It returns
     * true when the target is reached, and then records the side, or when there is nothing to do
     * because the labels were cleared or the side already matches.
     */
    private boolean isAnchorLabelStartComplete(int newSide) {
        boolean isComplete = true;
        if (isAddressMarkerAdded && newSide != markerStartText.getSide()) {
            float anchorX5New = 0;
            float anchorY5New = 0;
            // Target corners match getMarkerTextStart; any newSide outside 1 to 4 leaves the
            // target at (0,0).
            switch (newSide) {
                case 1:
                    anchorX5New = 1;
                    anchorY5New = 1;
                    break;
                case 2:
                    anchorX5New = 1;
                    anchorY5New = 0;
                    break;
                case 3:
                    anchorX5New = 0;
                    anchorY5New = 0;
                    break;
                case 4:
                    anchorX5New = 0;
                    anchorY5New = 1;
                    break;
            }
            // For example, side 1 at (1,1) moving to side 3 at (0,0) lowers X and Y by 0.1 each
            // step, with clamping at 0, and finishes after about ten steps.
            float offsetValue = 0.1f;
            // Each pair of old and new sides moves only the coordinates that differ; a pair not
            // listed changes no anchor.
            switch (markerStartText.getSide()) {
                case 1:
                    switch (newSide) {
                        case 2:
                            anchorLabelStartY -= offsetValue;
                            if (anchorLabelStartY < anchorY5New) {
                                anchorLabelStartY = anchorY5New;
                            }
                            break;
                        case 3:
                            anchorLabelStartX -= offsetValue;
                            anchorLabelStartY -= offsetValue;
                            if (anchorLabelStartX < anchorX5New) {
                                anchorLabelStartX = anchorX5New;
                            }
                            if (anchorLabelStartY < anchorY5New) {
                                anchorLabelStartY = anchorY5New;
                            }
                            break;
                        case 4:
                            anchorLabelStartX -= offsetValue;
                            if (anchorLabelStartX < anchorX5New) {
                                anchorLabelStartX = anchorX5New;
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (newSide) {
                        case 1:
                            anchorLabelStartY += offsetValue;
                            if (anchorLabelStartY > anchorY5New) {
                                anchorLabelStartY = anchorY5New;
                            }
                            break;
                        case 3:
                            anchorLabelStartX -= offsetValue;
                            if (anchorLabelStartX < anchorX5New) {
                                anchorLabelStartX = anchorX5New;
                            }
                            break;
                        case 4:
                            anchorLabelStartX -= offsetValue;
                            anchorLabelStartY += offsetValue;
                            if (anchorLabelStartX < anchorX5New) {
                                anchorLabelStartX = anchorX5New;
                            }
                            if (anchorLabelStartY > anchorY5New) {
                                anchorLabelStartY = anchorY5New;
                            }
                            break;
                    }
                    break;
                case 3:
                    switch (newSide) {
                        case 1:
                            anchorLabelStartX += offsetValue;
                            anchorLabelStartY += offsetValue;
                            if (anchorLabelStartX > anchorX5New) {
                                anchorLabelStartX = anchorX5New;
                            }
                            if (anchorLabelStartY > anchorY5New) {
                                anchorLabelStartY = anchorY5New;
                            }
                            break;
                        case 2:
                            anchorLabelStartX += offsetValue;
                            if (anchorLabelStartX > anchorX5New) {
                                anchorLabelStartX = anchorX5New;
                            }
                            break;
                        case 4:
                            anchorLabelStartY += offsetValue;
                            if (anchorLabelStartY > anchorY5New) {
                                anchorLabelStartY = anchorY5New;
                            }
                            break;
                    }
                    break;
                case 4:
                    switch (newSide) {
                        case 1:
                            anchorLabelStartX += offsetValue;
                            if (anchorLabelStartX > anchorX5New) {
                                anchorLabelStartX = anchorX5New;
                            }
                            break;
                        case 2:
                            anchorLabelStartX += offsetValue;
                            anchorLabelStartY -= offsetValue;
                            if (anchorLabelStartX > anchorX5New) {
                                anchorLabelStartX = anchorX5New;
                            }
                            if (anchorLabelStartY < anchorY5New) {
                                anchorLabelStartY = anchorY5New;
                            }
                            break;
                        case 3:
                            anchorLabelStartY -= offsetValue;
                            if (anchorLabelStartY < anchorY5New) {
                                anchorLabelStartY = anchorY5New;
                            }
                            break;
                    }
            }
            // Anchor fractions are kept within 0 to 1.
            if (anchorLabelStartX < 0) {
                anchorLabelStartX = 0;
            }
            if (anchorLabelStartX > 1) {
                anchorLabelStartX = 1;
            }
            if (anchorLabelStartY < 0) {
                anchorLabelStartY = 0;
            }
            if (anchorLabelStartY > 1) {
                anchorLabelStartY = 1;
            }
            // Any exception from setAnchor is ignored, and the step still counts.
            try {
                markerStartText.getMarker().setAnchor(anchorLabelStartX, anchorLabelStartY);
            } catch (Exception e) {
            }
            // Exact float equality works because each clamp assigns the target value itself.
            if (anchorLabelStartX == anchorX5New && anchorLabelStartY == anchorY5New) {
                markerStartText.setSide(newSide);
            } else {
                isComplete = false;
            }
        }
        return isComplete;
    }

    /**
     * Same loop as callAnimateLabelStart, but each step also checks isAddressMarkerAdded, so
     * clearing the map ends the loop, and the side is recorded again on completion.
     */
    private void callAnimateLabelEnd(final int newSide) {
        if (newSide == 5) {
            markerEndText.getMarker().setVisible(false);
            markerEndText.setSide(5);
        } else if (!isAnimateTextEnd) {
            isAnimateTextEnd = true;
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAddressMarkerAdded) {
                        if (!isAnchorLabelEndComplete(newSide)) {
                            handler.postDelayed(this, 10);
                        } else {
                            markerEndText.setSide(newSide);
                            isAnimateTextEnd = false;
                        }
                    } else {
                        isAnimateTextEnd = false;
                    }
                }
            });
        }
    }

    /**
     * Mirror of isAnchorLabelStartComplete for the end label and its anchor fields.
     */
    private boolean isAnchorLabelEndComplete(int newSide) {
        boolean isComplete = true;
        if (isAddressMarkerAdded && newSide != markerEndText.getSide()) {
            float anchorX5New = 0;
            float anchorY5New = 0;
            switch (newSide) {
                case 1:
                    anchorX5New = 1;
                    anchorY5New = 1;
                    break;
                case 2:
                    anchorX5New = 1;
                    anchorY5New = 0;
                    break;
                case 3:
                    anchorX5New = 0;
                    anchorY5New = 0;
                    break;
                case 4:
                    anchorX5New = 0;
                    anchorY5New = 1;
                    break;
            }
            float offsetValue = 0.1f;
            // Same transition table as the start label, with 0.1 steps clamped at the target.
            switch (markerEndText.getSide()) {
                case 1:
                    switch (newSide) {
                        case 2:
                            anchorLabelEndY -= offsetValue;
                            if (anchorLabelEndY < anchorY5New) {
                                anchorLabelEndY = anchorY5New;
                            }
                            break;
                        case 3:
                            anchorLabelEndX -= offsetValue;
                            anchorLabelEndY -= offsetValue;
                            if (anchorLabelEndX < anchorX5New) {
                                anchorLabelEndX = anchorX5New;
                            }
                            if (anchorLabelEndY < anchorY5New) {
                                anchorLabelEndY = anchorY5New;
                            }
                            break;
                        case 4:
                            anchorLabelEndX -= offsetValue;
                            if (anchorLabelEndX < anchorX5New) {
                                anchorLabelEndX = anchorX5New;
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (newSide) {
                        case 1:
                            anchorLabelEndY += offsetValue;
                            if (anchorLabelEndY > anchorY5New) {
                                anchorLabelEndY = anchorY5New;
                            }
                            break;
                        case 3:
                            anchorLabelEndX -= offsetValue;
                            if (anchorLabelEndX < anchorX5New) {
                                anchorLabelEndX = anchorX5New;
                            }
                            break;
                        case 4:
                            anchorLabelEndX -= offsetValue;
                            anchorLabelEndY += offsetValue;
                            if (anchorLabelEndX < anchorX5New) {
                                anchorLabelEndX = anchorX5New;
                            }
                            if (anchorLabelEndY > anchorY5New) {
                                anchorLabelEndY = anchorY5New;
                            }
                            break;
                    }
                    break;
                case 3:
                    switch (newSide) {
                        case 1:
                            anchorLabelEndX += offsetValue;
                            anchorLabelEndY += offsetValue;
                            if (anchorLabelEndX > anchorX5New) {
                                anchorLabelEndX = anchorX5New;
                            }
                            if (anchorLabelEndY > anchorY5New) {
                                anchorLabelEndY = anchorY5New;
                            }
                            break;
                        case 2:
                            anchorLabelEndX += offsetValue;
                            if (anchorLabelEndX > anchorX5New) {
                                anchorLabelEndX = anchorX5New;
                            }
                            break;
                        case 4:
                            anchorLabelEndY += offsetValue;
                            if (anchorLabelEndY > anchorY5New) {
                                anchorLabelEndY = anchorY5New;
                            }
                            break;
                    }
                    break;
                case 4:
                    switch (newSide) {
                        case 1:
                            anchorLabelEndX += offsetValue;
                            if (anchorLabelEndX > anchorX5New) {
                                anchorLabelEndX = anchorX5New;
                            }
                            break;
                        case 2:
                            anchorLabelEndX += offsetValue;
                            anchorLabelEndY -= offsetValue;
                            if (anchorLabelEndX > anchorX5New) {
                                anchorLabelEndX = anchorX5New;
                            }
                            if (anchorLabelEndY < anchorY5New) {
                                anchorLabelEndY = anchorY5New;
                            }
                            break;
                        case 3:
                            anchorLabelEndY -= offsetValue;
                            if (anchorLabelEndY < anchorY5New) {
                                anchorLabelEndY = anchorY5New;
                            }
                            break;
                    }
            }
            if (anchorLabelEndX < 0) {
                anchorLabelEndX = 0;
            }
            if (anchorLabelEndX > 1) {
                anchorLabelEndX = 1;
            }
            if (anchorLabelEndY < 0) {
                anchorLabelEndY = 0;
            }
            if (anchorLabelEndY > 1) {
                anchorLabelEndY = 1;
            }
            try {
                markerEndText.getMarker().setAnchor(anchorLabelEndX, anchorLabelEndY);
            } catch (Exception e) {
            }
            // The side is set only once both coordinates have reached the target corner; until
            // then the caller schedules another step.
            if (anchorLabelEndX == anchorX5New && anchorLabelEndY == anchorY5New) {
                markerEndText.setSide(newSide);
            } else {
                isComplete = false;
            }
        }

        return isComplete;
    }

    //convert view to bitmap
    public Bitmap createDrawableFromView(View view) {
        // Lays the view out at the display size, then draws it into an ARGB_8888 bitmap of its
        // measured size, which becomes the label icon.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) G.context.getSystemService(Context.WINDOW_SERVICE);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The display width and height in pixels are passed directly as the measure specs.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap is sized by the measured content, not by the display-sized layout bounds.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // Stores the view height in pixels in markerTextHeight; calculatePosition overwrites it in
        // degrees before reading it.
        markerTextHeight = view.getHeight();
        return bitmap;
    }

    /**
     * Like mapAddMarker, but returns the marker so StartEndMarker can hold it.
     */
    public Marker mapAddMarkerReturn(MarkerOptions mAddMarker) {
        Marker marker = mMap.addMarker(mAddMarker);
        mapMarkerList.add(marker);
        return marker;
    }

    private Resources getResources() {
        // Resources come from the application context G.context, not from mContext.
        return G.context.getResources();
    }

    public void animateMapToLocation(LatLng latLng) {
        log("call animateMapToLocation");
        // Keeps the current zoom. A null point or zero latitude is ignored, and gestures stay off
        // until the animation ends.
        if (latLng != null && latLng.latitude != 0) {
            denyMoveMap();
            mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    log("call animateMapToLocation - onFinish");
                    allowMoveMap();
                    G.getBus().post(new OttoToken(BusActionEnum.FAB_HIDE, null));
                }

                @Override
                public void onCancel() {
                    log("call animateMapToLocation - onCancel");
                    allowMoveMap();
                }
            });
        }
    }

    public void animateMapToLocationZoom(LatLng latLng, float mapZoom) {
        log("call animateMapToLocationZoom");
        // Same as animateMapToLocation, but also sets the given zoom.
        if (latLng != null && latLng.latitude != 0) {
            denyMoveMap();
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mapZoom), new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    log("call animateMapToLocationZoom - onFinish");
                    allowMoveMap();
                    G.getBus().post(new OttoToken(BusActionEnum.FAB_HIDE, null));
                }

                @Override
                public void onCancel() {
                    log("call animateMapToLocationZoom - onCancel");
                    allowMoveMap();
                }
            });
        }
    }

    public boolean IsEnabledHardWareGPS(Boolean isCreateDialog) {
        boolean isGpsEnable = true;
        // GPS counts as off when no passive update has arrived in the last 10 seconds; for
        // example, the last update at 0 ms checked at 12000 ms fails, because 10000 < 12000.
        if (lastTimeUpdateUserLocation + 10000 < System.currentTimeMillis()) {
            // The dialog appears only on request and only while the activity is not finishing.
            if (isCreateDialog && !mContext.isFinishing()) {
                new ViewUtils().showDialogGps(mContext);
            }
            isGpsEnable = false;
        } else {
            Log.d("GPS", "is disable" + (lastTimeUpdateUserLocation + 10000));
            Log.d("GPS", "is disable" + (System.currentTimeMillis()));
            Log.d("GPS", "is enable");
            isGpsEnable = true;
        }
        return isGpsEnable;
    }

    public void animateToZoomLocation() {

        // Zooms to 14 around the current camera target, not the user's position; a cached user
        // location is only a condition for running.
        if (userLocation != null) {
            denyMoveMap();
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target, 14f), new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    allowMoveMap();
                    G.getBus().post(new OttoToken(BusActionEnum.FAB_HIDE, null));
                }

                @Override
                public void onCancel() {
                    allowMoveMap();
                }
            });
        }
    }


    /**
     * Builds a Static Maps request for one custom-icon marker at latLng, with size given as width
     * x height in pixels; the parameters are joined by an ampersand and a newline.
     */
    public static String getLocationScreenShot(String markerUrl, LatLng latLng, int screenShotWidthPixel, int screenShotHeightPixel) {
        return "https://maps.googleapis.com/maps/api/staticmap?" + "\n" +
                "scale=1&" + "\n" +
                "size=" + screenShotWidthPixel + "x" + screenShotHeightPixel + "&" + "\n" +
                "maptype=roadmap&" + "\n" +
                "format=png&" + "\n" +
                "visual_refresh=true&" + "\n" +
                "markers=icon:" + markerUrl + "|shadow:true|" + latLng.latitude + "," + latLng.longitude;
    }

    /**
     * Builds a Static Maps request with one marker entry per MarkerMapField and a black path of
     * weight 5 through the routing points.
     */
    public static String getGeoRoutingScreenShot(ArrayList<MarkerMapField> mMarkerList, int screenShotWidthPixel, int screenShotHeightPixel, ArrayList<LatLng> routingPoints) {
        String geo = "";
        // Each point adds "|lat,lng"; for example, two points give
        // path=color:0x000000|weight:5|1.5,2.5|1.6,2.6, and an empty list gives a path with no
        // points.
        for (LatLng geoLatLng : routingPoints) {
            geo = geo + "|" + geoLatLng.latitude + "," + geoLatLng.longitude;
        }
        String markers = "";
        // Each marker entry ends with an ampersand and a newline, so the path parameter follows
        // directly after the last marker.
        for (MarkerMapField mMapField : mMarkerList) {
            markers = markers + "markers=icon:" + mMapField.getMarkerUrl() + "|shadow:true|" + mMapField.getLatLng().latitude + "," + mMapField.getLatLng().longitude + "&\n";
        }


        return "https://maps.googleapis.com/maps/api/staticmap?" + "\n" +
                "language=fa&" + "\n" +
                "scale=1&" + "\n" +
                "size=" + screenShotWidthPixel + "x" + screenShotHeightPixel + "&" + "\n" +
                "maptype=roadmap&" + "\n" +
                "format=png&" + "\n" +
                "visual_refresh=true&" + "\n" +
                markers +
                "path=color:0x000000|weight:5" + geo;
    }

    /**
     * State of one start or end label: its map marker, its last built options, the point it is
     * anchored to, and its current side.
     */
    public class StartEndMarker {
        private Marker marker;
        private MarkerOptions markerOptions;
        private LatLng position;
        /**
         * 0 after addAddressMarker, 1 to 4 for a corner side, and 5 while hidden; onCameraChange
         * compares it with a new side to decide whether to update.
         */
        private int side;
        /**
         * Stored and exposed, but nothing in this class reads it.
         */
        private boolean isEdit = false;

        public StartEndMarker() {
        }

        public StartEndMarker(Marker marker, MarkerOptions markerOptions, LatLng position, int side, boolean isEdit) {
            this.marker = marker;
            this.markerOptions = markerOptions;
            this.position = position;
            this.side = side;
            this.isEdit = isEdit;
        }

        public Marker getMarker() {
            return marker;
        }

        public void setMarker(Marker marker) {
            this.marker = marker;
        }

        public MarkerOptions getMarkerOptions() {
            return markerOptions;
        }

        public void setMarkerOptions(MarkerOptions markerOptions) {
            this.markerOptions = markerOptions;
        }

        public LatLng getPosition() {
            return position;
        }

        public void setPosition(LatLng position) {
            this.position = position;
        }

        public int getSide() {
            return side;
        }

        public void setSide(int side) {
            this.side = side;
        }

        public boolean isEdit() {
            return isEdit;
        }

        public void setEdit(boolean edit) {
            isEdit = edit;
        }
    }

    public void LocationListener() {
        if (getMap() != null) {
            // Turns on the my-location layer if either fine or coarse permission is granted, and
            // hides the map's own my-location button.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getMap().setMyLocationEnabled(true);
                getMap().getUiSettings().setMyLocationButtonEnabled(false);
            }
        }
    }

}
