/*
 * Holds a shared volatile target id, initially -1, and an SMS permission request code.
 */
package ir.veldelor.passenger.classes;

public class ApplicationConstants {

    public static volatile int TARGET_ID = -1;
    public static final int PERMISSION_REQUEST_SMS = 1000;

}
