/*
 * Checks Gregorian-to-Jalali conversion by building a Date from a cleared Calendar, wrapping it in
 * PersianCalendar2's inner JalaliDate and comparing its year, month and day as "y/m/d" text.
 */
package ir.fennolin.psp.fanapinapppayment.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** Gregorian to Jalali: new year, leap-year Esfand 30, the 31- to 30-day month change. */
public class PersianCalendar2Test {

    private static String jalali(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time of day and every other field, so only the set date
        // counts; the month is zero-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day);
        PersianCalendar2.JalaliDate date = new PersianCalendar2().new JalaliDate(calendar.getTime());
        return date.year + "/" + date.month + "/" + date.day;
    }

    @Test
    public void convertsAcrossYearAndMonthEnds() {
        assertEquals("1402/12/29", jalali(2024, 3, 19));
        assertEquals("1403/1/1", jalali(2024, 3, 20));
        // 2025-03-20 falls on Esfand 30, which exists only because 1403 is a leap year.
        assertEquals("1403/12/30", jalali(2025, 3, 20));
        assertEquals("1404/1/1", jalali(2025, 3, 21));
        assertEquals("1403/6/31", jalali(2024, 9, 21));
        assertEquals("1403/7/1", jalali(2024, 9, 22));
        assertEquals("1378/10/11", jalali(2000, 1, 1));
    }
}
