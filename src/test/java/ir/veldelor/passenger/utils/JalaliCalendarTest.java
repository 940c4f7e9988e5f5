package ir.veldelor.passenger.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's and the chat's times are seconds since the epoch; leap years follow the official calendar. */
@RunWith(RobolectricTestRunner.class)
public class JalaliCalendarTest {

    @Test
    public void secondsToJalaliDateAndTime() {
        Calendar noon = Calendar.getInstance();
        noon.clear();
        noon.set(2024, Calendar.MARCH, 20, 12, 34);
        long seconds = noon.getTimeInMillis() / 1000;
        assertEquals("1403/01/01", JalaliCalendar.getDateDay(seconds));
        assertEquals("12:34", JalaliCalendar.getTime(seconds));
        // 1403 is a leap year: its 30 Esfand is the day before 1404/01/01 (2025-03-21).
        assertArrayEquals(new int[]{1403, 12, 30}, JalaliCalendar.gregorianToJalali(2025, 3, 20));
        assertArrayEquals(new int[]{2025, 3, 21}, JalaliCalendar.jalaliToGregorian(1404, 1, 1));
    }
}
