/*
 * Groups six public static final constants, two int codes and four string keys, that other classes
 * read by name. It holds no state or logic.
 */
package ir.veldelor.passenger.utils;

public class Constant {
    public static final int NetWorkConnection = 1000;

    public final static String EXTRA_RECEIVER = "EXTRA_RECEIVER";
    public final static String RECIVE_CODE = "RECIVE_CODE";
    final public static int PHOTO_BITMAP = 1;


    //Network
    public static final String NetworkConnected = "NetworkConnected";
    public static final String CAN_CLOSE = "CAN_CLOSE";
}
