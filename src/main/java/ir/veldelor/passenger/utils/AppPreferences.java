/*
 * Wraps a single private SharedPreferences file, SP_MAIN, behind static accessors that create the
 * instance lazily from G.context on first use. The typed get and put pairs share one editor, and
 * every put commits at once. Named accessors map fixed keys to flags, longs, a cookie set and
 * model objects; the objects are stored as Gson JSON strings and rebuilt on read. A password is
 * kept only as a salted PBKDF2 hash. The clear helpers overwrite entries with empty strings, which
 * then read back as no object.
 */
package ir.veldelor.passenger.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.PreCallDriversResponse;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.api.models.trip.CallDriversResponse;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;
import ir.veldelor.passenger.classes.UserLocation;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class AppPreferences {

    /**
     * Stays null until a static accessor calls getMainPref.
     */
    private static AppPreferences mainPref;
    public static String PREF_NOT_FINE = "notFind";

    /**
     * Keys under which values are stored in SP_MAIN. Changing a key's text makes data already
     * saved under the old key unreachable.
     */
    public static String PREF_IS_LOGIN = "IsLogin";
    public static String PREF_IS_MOBILE = "mobile";
    public static String PREF_IS_USER_ID = "userId";
    public static String PREF_IS_REMEMBER = "idRemember";
    public static String PREF_IS_PASSWORD = "password";
    public static String PREF_USER_INFO = "userInfo";
    public static String PREF_FETCH_DRIVER = "fetchDriver";
    public static String PREF_PRE_CALL = "preCall";
    public static String PREF_CALL_DRIVER = "callDriver";
    public static String PREF_TRIP_RESULT = "tripResult";
    public static String PREF_MQ_SERVICE = "mqServiceStore";
    public static String PREF_CONFIG_DATA = "configData";
    public static String PREF_USER_LOCATION = "userLastLocation";
    public static String PREF_USER_INTRO = "userIntro";
    public static String PREF_USER_ASANPARDAKHT_REGISTERED = "userAsanPardakhtIsRegistered";
    public static String PREF_USER_BAZAR_RATED = "userBazarRated";
    public static String PREF_COOKIE = "cookies";
    public static String PREF_PERMISSION_GPS = "permGps";
    public static String PREF_PERMISSION_AUDIO = "permAudio";
    public static String PREF_PERMISSION_SMS = "permSms";
    public static String PREF_PERMISSION_STORAGE = "permStorage";
    public static String PREF_UPDATE_TIME = "prefUpdate";

    private static final String SP_MAIN = "SP_MAIN";


    private SharedPreferences appSharedPrefs;
    /**
     * One editor reused by every put. Each put commits on its own, so writes are not batched.
     */
    public SharedPreferences.Editor prefsEditor;

    private AppPreferences(Context context, String prefName) {
        this.appSharedPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Builds the instance from G.context on the first call, so G.context must be set by then.
     * Later calls return the same object.
     */
    private static AppPreferences getMainPref() {
        if (mainPref == null) {
            mainPref = new AppPreferences(G.context, SP_MAIN);
        }
        return mainPref;
    }

    /**
     * Reads mainPref directly rather than through getMainPref. If no accessor has run yet it is
     * null, the exception is swallowed and nothing is cleared. Otherwise every key is removed,
     * including login state and the password hash.
     */
    public static void clear() {
        try {
            mainPref.prefsEditor.clear().commit();
        } catch (Exception ignored) {
        }
    }

    public boolean getBoolean(String serviceName, boolean defaultValue) {
        boolean result = appSharedPrefs.getBoolean(serviceName, defaultValue);
        return result;
    }

    public void putBoolean(String serviceName, boolean value) {
        prefsEditor.putBoolean(serviceName, value);
        // commit writes synchronously on the calling thread. Its success result is ignored.
        prefsEditor.commit();
    }


    public String getString(String Name) {
        // Returns the empty string when the key is missing. getInt and getLong below return 0 in
        // the same case.
        String result = appSharedPrefs.getString(Name, "");
        return result;
    }

    public void putString(String Name, String Value) {
        prefsEditor.putString(Name, Value);
        prefsEditor.commit();
    }

    public int getInt(String Name) {
        int result = appSharedPrefs.getInt(Name, 0);
        return result;
    }

    public void putInt(String Name, int Value) {
        prefsEditor.putInt(Name, Value);
        prefsEditor.commit();
    }

    public long getLong(String Name) {
        long result = appSharedPrefs.getLong(Name, 0L);
        return result;
    }

    public void putLong(String Name, long Value) {
        prefsEditor.putLong(Name, Value);
        prefsEditor.commit();
    }

    public HashSet<String> getHashSet(String Name) {
        // Returns a new empty set when no cookies have been stored.
        return (HashSet<String>) appSharedPrefs.getStringSet(Name, new HashSet<String>());
    }

    public void putHashSet(String Name, HashSet<String> Value) {
        prefsEditor.putStringSet(Name, Value);
        prefsEditor.commit();
    }

    public static void setIsLogin(boolean isLogin) {
        getMainPref().putBoolean(PREF_IS_LOGIN, isLogin);
    }

    public static boolean isLogin() {
        return getMainPref().getBoolean(PREF_IS_LOGIN, false);
    }

    public static HashSet<String> getCookies() {
        return getMainPref().getHashSet(PREF_COOKIE);
    }

    public static void setCookies(HashSet<String> cookie) {

        getMainPref().putHashSet(PREF_COOKIE, cookie);
    }

    /**
     * userInfo must be non-null because getId is called on it. The id is also stored on its own so
     * getUserId can read it without parsing the JSON.
     */
    public static void setUserInfo(LoginFindUserResponse userInfo) {
        getMainPref().putString(PREF_USER_INFO, new Gson().toJson(userInfo));
        setUserId(userInfo.getId());
    }

    public static LoginFindUserResponse getUserInfo() {
        // Returns null when nothing is stored, because Gson gives null for empty input.
        return new Gson().fromJson(getMainPref().getString(PREF_USER_INFO), LoginFindUserResponse.class);
    }

    public static void setUserId(long userId) {
        getMainPref().putLong(PREF_IS_USER_ID, userId);
    }

    public static long getUserId() {
        return getMainPref().getLong(PREF_IS_USER_ID);
    }

    public static String getMobileNumber() {
        return getMainPref().getString(PREF_IS_MOBILE);
    }

    public static void setUserMobile(String mobileNumber) {
        getMainPref().putString(PREF_IS_MOBILE, mobileNumber);
    }

    public static boolean isAsanPardakhtRegistered() {
        return getMainPref().getBoolean(PREF_USER_ASANPARDAKHT_REGISTERED, false);
    }

    public static void setAsanPardakhtRegistered(boolean isRegistered) {
        getMainPref().putBoolean(PREF_USER_ASANPARDAKHT_REGISTERED, isRegistered);
    }

    public static boolean isBazarRated() {
        return getMainPref().getBoolean(PREF_USER_BAZAR_RATED, false);
    }

    public static void setBazarRated(boolean isRated) {
        getMainPref().putBoolean(PREF_USER_BAZAR_RATED, isRated);
    }


    public static String getPassword() {
        return getMainPref().getString(PREF_IS_PASSWORD);
    }

    /** Stores only a salted hash of the password ("salt:hash", Base64), never the password. */
    public static void setPassword(String password) {
        // A new random 16-byte salt on each call, so saving the same password twice gives
        // different stored strings.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // Base64 never produces a colon, so the stored value always splits into exactly the salt
        // and the hash. NO_WRAP keeps line breaks out of both parts.
        getMainPref().putString(PREF_IS_PASSWORD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + passwordHash(password, salt));
    }

    /** Whether the password matches the stored hash; false while none is stored. */
    public static boolean isPassword(String password) {
        String[] stored = getPassword().split(":");
        // Re-derives the hash with the stored salt and compares the two Base64 strings.
        return stored.length == 2 && stored[1].equals(passwordHash(password, Base64.decode(stored[0], Base64.NO_WRAP)));
    }

    private static String passwordHash(String password, byte[] salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // 10000 iterations with a 256-bit key length give 32 bytes, which encode to 44 Base64
            // characters.
            byte[] hash = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so callers see IllegalStateException if the algorithm is
            // unavailable.
            throw new IllegalStateException(e);
        }
    }

    public static void setIsRemember(boolean isRemember) {
        getMainPref().putBoolean(PREF_IS_REMEMBER, isRemember);
    }

    public static boolean getIsRemember() {
        return getMainPref().getBoolean(PREF_IS_REMEMBER, false);
    }

    public static void setUserLocation(UserLocation location) {
        // location must be non-null. Its latitude is logged on every save.
        Log.d("devlog ", "save : " + location.getLatitude());
        getMainPref().putString(PREF_USER_LOCATION, new Gson().toJson(location));
    }

    public static UserLocation getUserLocation() {

        UserLocation location;
        try {
            // Falls back to a location of 0, 0, 0 both when nothing is stored (Gson returns null)
            // and when the JSON cannot be parsed.
            location = new Gson().fromJson(getMainPref().getString(PREF_USER_LOCATION), UserLocation.class);
            if (location == null) {
                location = new UserLocation(0.0, 0.0, 0);
            }
        } catch (Exception ex) {
            location = new UserLocation(0.0, 0.0, 0);
        }
        return location;
    }

    public static void setUserIntro(boolean intro) {
        getMainPref().putBoolean(PREF_USER_INTRO, intro);
    }

    public static boolean getUserIntro() {
        return getMainPref().getBoolean(PREF_USER_INTRO, false);
    }

    public static void setFetchDriver(ArrayList<FetchDriversResponse> fetchDriversResponses) {
        getMainPref().putString(PREF_FETCH_DRIVER, new Gson().toJson(fetchDriversResponses));
    }

    /**
     * Never returns null: a missing or cleared entry yields an empty list. An array type is parsed
     * because Gson needs a concrete type here.
     */
    public static ArrayList<FetchDriversResponse> getFetchDriversResponses() {
        ArrayList<FetchDriversResponse> arrayList = new ArrayList<>();
        FetchDriversResponse[] responses = new Gson().fromJson(getMainPref().getString(PREF_FETCH_DRIVER), FetchDriversResponse[].class);
        if (responses != null) {
            arrayList.addAll(Arrays.asList(responses));
        }
        return arrayList;
    }

    public static void setPreCallDriver(PreCallDriversResponse preCallDriver) {
        getMainPref().putString(PREF_PRE_CALL, new Gson().toJson(preCallDriver));
    }

    public static PreCallDriversResponse getPreCallDriver() {
        // Returns null before the first set and after clearPreCallDriver. getCallDriver behaves
        // the same way.
        PreCallDriversResponse preCallDriver = new Gson().fromJson(getMainPref().getString(PREF_PRE_CALL), PreCallDriversResponse.class);
        return preCallDriver;
    }

    public static void setCallDriver(CallDriversResponse preCallDriver) {
        getMainPref().putString(PREF_CALL_DRIVER, new Gson().toJson(preCallDriver));
    }

    public static CallDriversResponse getCallDriver() {
        CallDriversResponse preCallDriver = new Gson().fromJson(getMainPref().getString(PREF_CALL_DRIVER), CallDriversResponse.class);
        return preCallDriver;
    }

    //Clear Method
    public static void clearPreCallAndFetchDriver() {
        clearPreCallDriver();
        clearFetchDriver();
        clearCallDriver();
    }

    /**
     * Writes an empty string instead of removing the key. The matching getters then read null, or
     * an empty list for fetched drivers.
     */
    public static void clearCallDriver() {
        getMainPref().putString(PREF_CALL_DRIVER, "");
    }

    public static void clearPreCallDriver() {
        getMainPref().putString(PREF_PRE_CALL, "");
    }

    public static void clearFetchDriver() {
        getMainPref().putString(PREF_FETCH_DRIVER, "");
    }

    public static void setUpdateTime(long intro) {
        // The value is stored as given. getUpdateTime returns 0 until something has been set.
        getMainPref().putLong(PREF_UPDATE_TIME, intro);
    }

    public static long getUpdateTime() {
        return getMainPref().getLong(PREF_UPDATE_TIME);
    }


    public static void setPermissionGPS(long intro) {
        getMainPref().putLong(PREF_PERMISSION_GPS, intro);
    }

    /**
     * Returns 0 until a value has been set. The other permission getters below behave the same
     * way.
     */
    public static long getPermissionGPS() {
        return getMainPref().getLong(PREF_PERMISSION_GPS);
    }

    public static void setPermissionSms(long intro) {
        getMainPref().putLong(PREF_PERMISSION_SMS, intro);
    }

    public static long getPermissionSms() {
        return getMainPref().getLong(PREF_PERMISSION_SMS);
    }

    public static void setPermissionAudio(long intro) {
        getMainPref().putLong(PREF_PERMISSION_AUDIO, intro);
    }

    public static long getPermissionAudio() {
        return getMainPref().getLong(PREF_PERMISSION_AUDIO);
    }

    public static void setPermissionStorage(long intro) {
        getMainPref().putLong(PREF_PERMISSION_STORAGE, intro);
    }

    public static long getPermissionStorage() {
        return getMainPref().getLong(PREF_PERMISSION_STORAGE);
    }


}
