package ir.veldelor.passenger.network.interceptors;

import android.content.Context;

import ir.veldelor.passenger.utils.AppPreferences;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the server's session: cookies set by a response (Set-Cookie) are stored in AppPreferences
 * and sent back (Cookie header) on later requests to the host (or domain) that set them, on any
 * path. Each cookie is stored as "name=value; domain=host; path=/".
 */
public class AddCookiesInterceptor implements Interceptor {

    /**
     * The cookies live in AppPreferences, which uses the application context.
     */
    public AddCookiesInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        StringBuilder header = new StringBuilder();
        for (String stored : AppPreferences.getCookies()) {
            Cookie cookie = Cookie.parse(url, stored);
            if (cookie != null && cookie.matches(url)) {
                if (header.length() > 0)
                    header.append("; ");
                header.append(cookie.name()).append('=').append(cookie.value());
            }
        }
        if (header.length() > 0)
            request = request.newBuilder().header("Cookie", header.toString()).build();

        Response response = chain.proceed(request);
        if (!response.headers("Set-Cookie").isEmpty())
            saveCookies(url, response);
        return response;
    }

    private static synchronized void saveCookies(HttpUrl url, Response response) {
        HashSet<String> cookies = new HashSet<>(AppPreferences.getCookies());
        for (Cookie cookie : Cookie.parseAll(url, response.headers())) {
            String key = cookie.name() + "=";
            String domain = "; domain=" + cookie.domain() + ";";
            for (Iterator<String> it = cookies.iterator(); it.hasNext(); ) {
                String stored = it.next();
                if (stored.startsWith(key) && stored.contains(domain))
                    it.remove();
            }
            // An expired cookie (Max-Age=0 or a past Expires) only removes the stored one.
            if (cookie.expiresAt() > System.currentTimeMillis())
                cookies.add(key + cookie.value() + domain + " path=/");
        }
        AppPreferences.setCookies(cookies);
    }
}
