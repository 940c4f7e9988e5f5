package ir.veldelor.passenger.utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gregorian <-> Jalali (Solar Hijri) dates. Leap years follow the 33-year cycle, in which years
 * whose remainder by 33 is 1, 5, 9, 13, 17, 22, 26 or 30 are leap; this agrees with the official
 * calendar for the years around today (1343-1472). Months 1-6 have 31 days, 7-11 have 30 and
 * month 12 has 29 (30 in a leap year).
 */
public class JalaliCalendar {

    private static final int[] LEAP_REMAINDERS = {1, 5, 9, 13, 17, 22, 26, 30};
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** Epoch day (days since 1970-01-01) minus Jalali day number, from 1/1/1403 = 2024-03-20. */
    private static final long EPOCH_OFFSET = gregorianEpochDay(2024, 3, 20) - jalaliDayNumber(1403, 1, 1);

    /**
     * Local time of day of the time in seconds since the epoch (as the server and the chat give
     * it), as "HH:mm".
     */
    public static String getTime(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeSeconds * 1000);
        return String.format(Locale.US, "%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Local Jalali date of the time in seconds since the epoch, as "yyyy/MM/dd" (e.g. "1403/01/01").
     */
    public static String getDateDay(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeSeconds * 1000);
        int[] date = gregorianToJalali(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return String.format(Locale.US, "%04d/%02d/%02d", date[0], date[1], date[2]);
    }

    public static boolean isJalaliLeapYear(int year) {
        int remainder = ((year % 33) + 33) % 33;
        for (int leap : LEAP_REMAINDERS) {
            if (leap == remainder)
                return true;
        }
        return false;
    }

    /**
     * @param month 1-12
     * @return {year, month (1-12), day}
     */
    public static int[] gregorianToJalali(int year, int month, int day) {
        long dayNumber = gregorianEpochDay(year, month, day) - EPOCH_OFFSET;
        int jYear = (int) (dayNumber * 33 / 12053) + 1;
        while (jalaliDayNumber(jYear + 1, 1, 1) <= dayNumber)
            jYear++;
        while (jalaliDayNumber(jYear, 1, 1) > dayNumber)
            jYear--;
        int dayOfYear = (int) (dayNumber - jalaliDayNumber(jYear, 1, 1));
        if (dayOfYear < 186)
            return new int[]{jYear, dayOfYear / 31 + 1, dayOfYear % 31 + 1};
        return new int[]{jYear, (dayOfYear - 186) / 30 + 7, (dayOfYear - 186) % 30 + 1};
    }

    /**
     * @param month 1-12
     * @return {year, month (1-12), day}
     */
    public static int[] jalaliToGregorian(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis((jalaliDayNumber(year, month, day) + EPOCH_OFFSET) * DAY_MS);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /** Days from 1 Farvardin of year 1 (day 0) to the given Jalali date; year >= 1. */
    private static long jalaliDayNumber(int year, int month, int day) {
        long before = year - 1;
        long leaps = before / 33 * LEAP_REMAINDERS.length;
        long rest = before % 33;
        for (int leap : LEAP_REMAINDERS) {
            if (leap <= rest)
                leaps++;
        }
        int dayOfYear = month <= 6 ? (month - 1) * 31 : 186 + (month - 7) * 30;
        return before * 365 + leaps + dayOfYear + day - 1;
    }

    private static long gregorianEpochDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        // UTC midnight is a whole number of days from the epoch, so the division is exact.
        return calendar.getTimeInMillis() / DAY_MS;
    }
}
