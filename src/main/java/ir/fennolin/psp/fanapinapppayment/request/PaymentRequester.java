/*
 * Sends a payment request to the server's thirdparty endpoint with Volley and reports the parsed
 * reply through an IResultCallback. The request is tagged with the user id so a caller can cancel
 * it through the shared queue, as FennolinPaymentActivity does from its progress dialog.
 */
package ir.fennolin.psp.fanapinapppayment.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import ir.fennolin.psp.fanapinapppayment.model.FennolinRequestPay;
import ir.fennolin.psp.fanapinapppayment.model.IResultCallback;
import ir.fennolin.psp.fanapinapppayment.model.UserPaymentRequestResponse;
import ir.fennolin.psp.fanapinapppayment.networking.NetRequestQueue;
import ir.fennolin.psp.fanapinapppayment.util.JsonHelper;

import org.json.JSONObject;

public class PaymentRequester {

    /** Base address of the PSP server (getCards, thirdparty, delCards); change it to use another server. */
    public static String PSP_HOST = "https://203.0.113.10:16008";


    /**
     * Posts the request as a JSON body, then delivers either a UserPaymentRequestResponse parsed
     * by Gson or the VolleyError with an empty message.
     */
    public void sendPayment(FennolinRequestPay payRequest, final IResultCallback<UserPaymentRequestResponse> callback, final Context context) {

        JSONObject jo = JsonHelper.toJsonObject(payRequest);

        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, PSP_HOST + "/services/libsrv/thirdparty", jo, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                UserPaymentRequestResponse result;
                Gson gson = new Gson();
                result = gson.fromJson(response.toString(), UserPaymentRequestResponse.class);
                callback.onSuccess(result);

            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.getStackTrace();
                callback.onError(error, "");

            }
        });

        // This tag is what NetRequestQueue's cancelAll(userId) matches to drop the request.
        jor.setTag(payRequest.getUserId());
        // A 30-second timeout with no retries, so a slow server leads straight to onError.
        jor.setRetryPolicy(new DefaultRetryPolicy(
                // set request timeout in milli second
                30 * 1000,
                // set request retry count , here its 0
                0,
                // set backoff multiplier
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        NetRequestQueue.getInstance(context).getRequestQueue(context).add(jor);


    }

}
