/*
 * Answers two different questions about the network. The first is whether the phone has a
 * connected active network, checked at once. The second is whether the API server accepts a TCP
 * connection, checked off the main thread with the answer posted back to it. That second check
 * only opens and closes a plain socket and sends no HTTP request.
 */
package ir.veldelor.passenger.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import ir.veldelor.passenger.callback.NetworkCallBack;
import ir.veldelor.passenger.network.ApiConstant;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import okhttp3.HttpUrl;

public class Connectivity {

    private static final int CHECK_TIMEOUT_MS = 3000;

    /**
     * True when the phone has an active network that is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Checks on a background thread whether the API server (host and port of
     * ApiConstant.HTTP_VELDELOR_URL at the time of the call) accepts a connection, then calls
     * Connected or DisConnect on the main thread.
     */
    public static void internetAvailable(final NetworkCallBack callBack) {
        final String baseUrl = ApiConstant.HTTP_VELDELOR_URL;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reachable;
                Socket socket = new Socket();
                try {
                    // HttpUrl.get throws on a malformed URL, and port() gives the scheme default
                    // (443 for https, 80 for http) when none is written. Any failure here,
                    // including the 3000 ms connect timeout, counts as unreachable.
                    HttpUrl url = HttpUrl.get(baseUrl);
                    socket.connect(new InetSocketAddress(url.host(), url.port()), CHECK_TIMEOUT_MS);
                    reachable = true;
                } catch (Exception e) {
                    reachable = false;
                } finally {
                    try {
                        // Closing in finally releases the socket whether the connect worked or
                        // not.
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                final boolean connected = reachable;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connected)
                            callBack.Connected();
                        else
                            callBack.DisConnect();
                    }
                });
            }
        }).start();
    }
}
