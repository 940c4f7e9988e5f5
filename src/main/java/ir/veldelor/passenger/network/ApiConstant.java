/*
 * Holds network constants: the API base URL, the image and payment base URLs, fixed marker image
 * URLs, an app id, and a few numeric limits and codes.
 */
package ir.veldelor.passenger.network;

public class ApiConstant {

    public static final int MAX_GPS_ACCURACY_METER = 50;

    public static final String APP_ID = "YOUR_APP_ID";

    public static String HTTP_URL = "https://";
    private static String VELDELOR_HOST = "api.rideapp.example";

    /**
     * Built once, when the class loads, from HTTP_URL and VELDELOR_HOST, so later changes to
     * HTTP_URL don't alter this or the other derived URLs.
     */
    public static String HTTP_VELDELOR_URL = HTTP_URL + VELDELOR_HOST + "/api/v1/";

    public static int GEO_ADD_TIME = 15_000;
    public static String IMAGE_URL = HTTP_URL + "rideapp.example/";
    public static final String PAYMENT_URL = HTTP_URL + "rideapp.example/";
    public static final int ASAN_PARDAKHT_REQUEST_CODE = 10;

    public static final String IMAGE_MARKER_FLAG = "http://uupload.ir/files/a40l_ic_marker_middle.png";
    public static final String IMAGE_MARKER_START = "https://cdn.pbrd.co/images/GTUeSgo.png";
    public static final String IMAGE_MARKER_START_SMALL = "https://cdn.pbrd.co/images/GTUeSgo.png";
    public static final String IMAGE_MARKER_END = "https://cdn.pbrd.co/images/GTUfn1f.png";
    public static final String IMAGE_MARKER_END_SMALL = "https://cdn.pbrd.co/images/GTUfn1f.png";

}
