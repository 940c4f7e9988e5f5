package ir.veldelor.passenger.models;

import java.util.ArrayList;

public class PolylineDecoder {

    /**
     * The summed integers are divided by this value, so one unit is a millionth of a degree. Pass
     * another precision for tracks encoded at a different scale.
     */
    private static final double DEFAULT_PRECISION = 1E6;

    public ArrayList<Point> decode(final String encodedTrack) {
        return decode(encodedTrack, DEFAULT_PRECISION);
    }

    public ArrayList<Point> decode(final String encodedTrack, final double precision) {
        ArrayList<Point> track = new ArrayList<>();
        int index = 0;
        int lat = 0, lng = 0;

        while (index < encodedTrack.length()) {

            // Temporary variable to hold each ASCII byte.
            int b;

            // The encoded polyline consists of a latitude value followed by a
            // longitude value.  They should always come in pairs.  Read the
            // latitude value first.
            int shift = 0;
            int result = 0;
            do {
                // Each char minus 63 carries five value bits, and 0x20 set means another chunk
                // follows. A string that ends mid-value throws StringIndexOutOfBoundsException.
                b = encodedTrack.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit is the sign, for example result 3 gives ~1 = -2 and result 4 gives 2.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedTrack.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Each pair is a delta added to the running lat and lng. Point is given longitude
            // first, then latitude.
            Point p = new Point(lng / precision, lat / precision);
            track.add(p);
        }

        return track;
    }
}
