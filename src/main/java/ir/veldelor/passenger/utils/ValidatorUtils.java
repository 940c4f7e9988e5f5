package ir.veldelor.passenger.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidatorUtils {

    /**
     * An empty or null value is not valid.
     */
    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * An Iranian mobile number as typed: "09" and nine more digits, e.g. "09121234567".
     */
    public static boolean isValidMobileNumber(String mobileNumber) {
        return mobileNumber != null && mobileNumber.matches("09[0-9]{9}");
    }
}
