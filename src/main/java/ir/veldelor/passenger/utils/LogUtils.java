package ir.veldelor.passenger.utils;

/**
 * Logging helper; all calls are no-ops.
 */
public class LogUtils {

    /**
     * Call sites still evaluate their argument strings before the call.
     */
    public static void d(final String key, final String value) {
    }

    public static void i(final String key, final String value) {
    }

    public static void e(final String key, final String value) {
    }
}
