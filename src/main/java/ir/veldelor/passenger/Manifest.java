/*
 * Exposes one custom Android permission name as a compile-time string constant for permission
 * checks.
 */
package ir.veldelor.passenger;

public final class Manifest {

    public static final class permission {

        public static final String PAYMENT_THROUGH_ASAN_PARDAKHT = "ir.chista.veldelor.passenger.permissions.PAYMENT_THROUGH_ASAN_PARDAKHT";
    }
}
