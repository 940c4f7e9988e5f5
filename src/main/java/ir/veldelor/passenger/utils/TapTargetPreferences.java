/*
 * Stores, in a private SharedPreferences file, which guided tap targets have been shown and which
 * version of the target set was last recorded. All access goes through one lazily created instance
 * built from JApplication.context. Flags default to false and the version to 0 until written. Each
 * write is committed right away.
 */
package ir.veldelor.passenger.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ir.veldelor.passenger.JApplication;

public class TapTargetPreferences {

    /**
     * Preference keys for the shown flag of each target.
     */
    public static final String PREF_TARGET_ONE = "targetOne";
    public static final String PREF_TARGET_TWO = "targetTwo";
    public static final String PREF_TARGET_THREE = "targetThree";
    public static final String PREF_TARGET_FOUR = "targetFour";
    public static final String PREF_TARGET_FIVE = "targetFive";
    public static final String PREF_TARGET_SIX = "targetSix";
    public static final String PREF_TARGET_SEVEN = "targetSeven";
    public static final String PREF_TARGET_EIGHT = "targetEight";
    public static final String PREF_TARGET_VERSION = "targetVersion";

    /**
     * Numeric ids for the eight targets; no code here reads them.
     */
    public static final int TARGET_ONE_ID = 1;
    public static final int TARGET_TWO_ID = 2;
    public static final int TARGET_THREE_ID = 3;
    public static final int TARGET_FOUR_ID = 4;
    public static final int TARGET_FIVE_ID = 5;
    public static final int TARGET_SIX_ID = 6;
    public static final int TARGET_SEVEN_ID = 7;
    public static final int TARGET_EIGHT_ID = 8;


    private static final String SP_TARGET = "SP_TARGET";
    /**
     * Created on the first static call and reused, so JApplication.context must be set before any
     * method here runs.
     */
    private static TapTargetPreferences tapTargetPreferences;
    private SharedPreferences sharedPreferences;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Current version of the target set, for comparison with the value read by getTargetVersion.
     */
    public static final int TARGET_VERSION = 2;

    private TapTargetPreferences(Context c, String name) {
        this.sharedPreferences = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        // One editor is kept and reused for every write on this instance.
        this.prefsEditor = sharedPreferences.edit();
    }

    private static TapTargetPreferences getTargetPref() {

        if (tapTargetPreferences == null) {
            tapTargetPreferences = new TapTargetPreferences(JApplication.context, SP_TARGET);
        }
        return tapTargetPreferences;

    }

    private boolean getBoolean(String serviceName, boolean defaultValue) {
        boolean result = this.sharedPreferences.getBoolean(serviceName, defaultValue);
        return result;
    }

    private void putBoolean(String serviceName, boolean value) {
        this.prefsEditor.putBoolean(serviceName, value);
        // commit writes synchronously and waits for the disk write before returning.
        this.prefsEditor.commit();

    }

    private int getInt(String serviceName, int defaultValue) {
        int result = this.sharedPreferences.getInt(serviceName, defaultValue);
        return result;
    }
    private void putInt(String serviceName, int value) {
        this.prefsEditor.putInt(serviceName, value);
        this.prefsEditor.commit();

    }

    /**
     *
     * clear all data from the SharedPreference file
     */
    public static void clear() {
        // This creates the shared instance if no other method has run yet.
        try {
            // Removes every key in the file, the version included, and ignores any exception.
            getTargetPref().prefsEditor.clear().commit();
        } catch (Exception ex) {

        }
    }
    public static boolean isTargetVisible(String targetName){
        // Reads false for a target never marked, so it counts as not yet shown.
        return getTargetPref().getBoolean(targetName,false);
    }
    public static void setTargetVisible(String targetName){
          // Only ever stores true; a flag returns to false only through clear.
          getTargetPref().putBoolean(targetName,true);
    }
    public static int getTargetVersion(){
        // Reads 0 when no version has been stored yet, for example after clear.
        return getTargetPref().getInt(PREF_TARGET_VERSION,0);
    }
    public static void setTargetVersion(int version){
        getTargetPref().putInt(PREF_TARGET_VERSION,version);
    }
}
