package ir.veldelor.passenger.network;

import android.content.Context;

import ir.veldelor.passenger.network.interceptors.AddCookiesInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    /**
     * Builds a Retrofit proxy of serviceClass on baseUrl (which must end with '/'). Bodies are
     * (de)serialised with Gson, calls return RxJava 1 Observables, and every request carries the
     * session cookies through AddCookiesInterceptor.
     */
    public static <T> T createRetrofitService(Context context, Class<T> serviceClass, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AddCookiesInterceptor(context))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
