package ir.fennolin.psp.fanapinapppayment.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Gregorian to Jalali (Persian) date conversion, arithmetic form of the 33-year cycle.
 */
public class PersianCalendar2 {
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * The Jalali date of a moment, by the default time zone's calendar day.
     */
    public class JalaliDate {
        public int year;
        /** 1-12 */
        public int month;
        /** 1-31 */
        public int day;

        public JalaliDate(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int gy = calendar.get(Calendar.YEAR);
            int gm = calendar.get(Calendar.MONTH) + 1;
            int gd = calendar.get(Calendar.DAY_OF_MONTH);

            int gy2 = gm > 2 ? gy + 1 : gy;
            // days since the Jalali epoch reference, counted on the Gregorian side
            long days = 355666L + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                    + gd + DAYS_BEFORE_MONTH[gm - 1];
            long jy = -1595 + 33 * (days / 12053);
            days %= 12053;
            jy += 4 * (days / 1461);
            days %= 1461;
            if (days > 365) {
                jy += (days - 1) / 365;
                days = (days - 1) % 365;
            }
            year = (int) jy;
            if (days < 186) {
                month = (int) (1 + days / 31);
                day = (int) (1 + days % 31);
            } else {
                month = (int) (7 + (days - 186) / 30);
                day = (int) (1 + (days - 186) % 30);
            }
        }
    }
}
