package ir.veldelor.passenger.widgets.persindatepicker.util;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gregorian calendar that also reads and sets its date in the Persian (Jalali) calendar. Months
 * are 1-based: 1-6 have 31 days, 7-11 have 30, 12 has 29 (30 in a leap year). Leap years follow
 * the 33-year arithmetic rule, which matches the official calendar for present-day years.
 */
public class PersianCalendar extends GregorianCalendar {

    private static final long DAY_MS = 86400000L;
    /** Days from 1970-01-01 to 1 Farvardin of year 1 (so 1 Farvardin 1400 is 2021-03-21). */
    private static final long EPOCH = -492268L;

    public PersianCalendar() {
        super();
    }

    /** Days from 1970-01-01 to 1 Farvardin of the given Persian year. */
    private static long yearStart(int year) {
        long n = year - 1;
        return EPOCH + 365 * n + Math.floorDiv(8 * n + 29, 33);
    }

    private static boolean isPersianLeapYear(int persianYear) {
        return yearStart(persianYear + 1) - yearStart(persianYear) == 366;
    }

    public static int getDaysInMonth(int persianYear, int persianMonth) {
        if (persianMonth <= 6)
            return 31;
        if (persianMonth <= 11 || isPersianLeapYear(persianYear))
            return 30;
        return 29;
    }

    /** Sets the date; the time of day is kept. */
    public void setPersianDate(int year, int month, int day) {
        long days = yearStart(year) + (month <= 7 ? (month - 1) * 31 : 186 + (month - 7) * 30) + day - 1;
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(days * DAY_MS);
        set(utc.get(YEAR), utc.get(MONTH), utc.get(DAY_OF_MONTH));
    }

    /** {year, month, day} of the current date in the Persian calendar. */
    private int[] toPersian() {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(get(YEAR), get(MONTH), get(DAY_OF_MONTH));
        long days = Math.floorDiv(utc.getTimeInMillis(), DAY_MS);
        int year = (int) Math.floorDiv((days - EPOCH) * 33, 12053) + 1;
        while (yearStart(year + 1) <= days)
            year++;
        while (yearStart(year) > days)
            year--;
        int dayOfYear = (int) (days - yearStart(year));
        if (dayOfYear < 186)
            return new int[]{year, dayOfYear / 31 + 1, dayOfYear % 31 + 1};
        return new int[]{year, (dayOfYear - 186) / 30 + 7, (dayOfYear - 186) % 30 + 1};
    }

    public int getPersianYear() {
        return toPersian()[0];
    }

    public int getPersianMonth() {
        return toPersian()[1];
    }

    public int getPersianDay() {
        return toPersian()[2];
    }

    /** yyyy/MM/dd, for example 1398/05/09. */
    public String getPersianShortDate() {
        int[] p = toPersian();
        return String.format(Locale.US, "%04d/%02d/%02d", p[0], p[1], p[2]);
    }
}
