/*
 * Converts an object to an org.json JSONObject by serialising it with one shared Gson and parsing
 * the string again. Null input, or Gson output that is not a JSON object such as a bare string,
 * yields null.
 */
package ir.fennolin.psp.fanapinapppayment.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    private static Gson gson = new Gson();

    public static JSONObject toJsonObject(Object obj) {
        JSONObject jsonObject = null;
        if(obj != null) {
            String jsonString = gson.toJson(obj);
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
