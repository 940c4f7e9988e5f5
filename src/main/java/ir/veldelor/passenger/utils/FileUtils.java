/*
 * Loads remote images into views and reads saved bitmaps back from storage. loadImage goes through
 * getImageLoader, which builds a single Picasso instance on first use and keeps it in a static
 * field. That instance downloads through an OkHttp client carrying AddCookiesInterceptor. Each
 * image path is appended to ApiConstant.IMAGE_URL, and one resource serves as both placeholder and
 * error image.
 */
package ir.veldelor.passenger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.network.ApiConstant;
import ir.veldelor.passenger.network.interceptors.AddCookiesInterceptor;

import okhttp3.OkHttpClient;

public class FileUtils {

    private static Picasso picasso;

    public static void saveImageToStorage(String path, Bitmap bitmap) {
    }
    /**
     * Reads the bitmap named path from the directory subPath through ImageSaver and returns
     * whatever load() yields.
     */
    public static Bitmap getImageFromStorage(Context ctx, String subPath , String path) {
        Bitmap bitmap = new ImageSaver(ctx).
                setDirectoryName(subPath).
                setFileName(path).
                load();
        return bitmap;
    }
    private static OkHttpClient getHttpDownloader() {

        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builders = new OkHttpClient.Builder();
        // The interceptor is added to the builder, so it runs on every image request the shared
        // Picasso instance makes.
        builders.addInterceptor(new AddCookiesInterceptor(G.context));

        return builders.build();
    }

    private static Picasso getImageLoader(){

        // Built on the first call and reused afterwards, so every later load shares the same
        // downloader and cookie interceptor.
        if(picasso == null) {
            picasso = new Picasso.Builder(G.context).downloader(new OkHttp3Downloader(getHttpDownloader())).build();
        }
        return picasso;
    }

    public  static void loadImage(String ImageUrl, ImageView ImageViewId, int placeHolder){
        // Any exception from building or starting the request is swallowed, leaving the view
        // unchanged.
        try{
            getImageLoader()
                    .load( ApiConstant.IMAGE_URL +ImageUrl)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .into(ImageViewId);
        } catch (Exception e) {

        }
    }


}
