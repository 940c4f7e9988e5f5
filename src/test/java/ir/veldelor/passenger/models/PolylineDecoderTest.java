package ir.veldelor.passenger.models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class PolylineDecoderTest {

    /** Google's example track: multi-chunk values, negative deltas, longitude as x. */
    @Test
    public void decodesPairsAsRunningSums() {
        ArrayList<Point> track = new PolylineDecoder().decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@", 1E5);
        assertEquals(3, track.size());
        assertEquals(38.5, track.get(0).y, 1e-9);
        assertEquals(-120.2, track.get(0).x, 1e-9);
        assertEquals(40.7, track.get(1).y, 1e-9);
        assertEquals(-120.95, track.get(1).x, 1e-9);
        assertEquals(43.252, track.get(2).y, 1e-9);
        assertEquals(-126.453, track.get(2).x, 1e-9);
    }

    @Test
    public void defaultPrecisionIsMillionths() {
        Point p = new PolylineDecoder().decode("_p~iF~ps|U").get(0);
        assertEquals(3.85, p.y, 1e-9);
        assertEquals(-12.02, p.x, 1e-9);
    }
}
