/*
 * Helps the user get Google Play services when the splash screen finds them unavailable. Tapping
 * the update area first makes sure write-storage permission is held, then asks PlayServiceChecker
 * for an APK version. With a version, DownloadFileFromURL streams the APK to external storage
 * behind a progress dialog and then hands it to installAPK. Without one, the Play services store
 * listing is opened. startDownload offers a DownloadManager-based route into the same installAPK.
 * Key steps are reported to Answers as custom events.
 */
package ir.veldelor.passenger.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.classes.PlayServiceChecker;
import ir.veldelor.passenger.widgets.DownloadProgressView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class PlayServiceActivity extends FragmentActivity {

    /**
     * Request code passed with the storage permission request from the update button.
     */
    private static final int RESULT_PERMS_WRITE_EXTERNAL_STORAGE_Update = 1180;
    /**
     * Dialog ID that onCreateDialog maps to the download progress dialog.
     */
    public static final int progress_bar_type = 0;

    DownloadProgressView downloadProgressView;

    private DownloadManager downloadManager;
    /**
     * ID returned by DownloadManager.enqueue; the progress listener uses it to remove the entry on
     * failure or cancellation.
     */
    private long downloadID;

    /**
     * Created by onCreateDialog and then updated and dismissed by DownloadFileFromURL, so the
     * dialog must be shown before any progress is published.
     */
    private ProgressDialog pDialog;
    private DownloadManager.Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_service);
        getWindow().setWindowAnimations(0);

        RelativeLayout rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        downloadProgressView = (DownloadProgressView) findViewById(R.id.progress_bar_update);

        Answers.getInstance().logCustom(new CustomEvent("Update Play Service"));

        rlUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The download needs write access to external storage. Without it, the tap only
                // requests the permission and does not start the download.
                if (ContextCompat.checkSelfPermission(PlayServiceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PlayServiceActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_PERMS_WRITE_EXTERNAL_STORAGE_Update);
                } else {
                    getApkVersion();
                }
            }
        });

    }

    private void getApkVersion() {

        // An empty or null result means no downloadable version was found, and the store is used
        // instead.
        String version = PlayServiceChecker.isGPSCodeExist(PlayServiceActivity.this);

        if (TextUtils.isEmpty(version)) {
            setDataFabric("Update Play Service Not Found");
        } else {
            setDataFabric("Update Play Service Found");
        }

        // The version string is placed in the APK file name of the download URL.
        if (!TextUtils.isEmpty(version)) {
            String url = "https://downloads.example/gps/GPS_" + version + ".apk";
            new PlayServiceActivity.DownloadFileFromURL().execute(url);
        } else {
            try {
                // Tries the store app's market scheme first and falls back to the web listing. If
                // neither can be opened, nothing further happens.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
            } catch (ActivityNotFoundException anfe) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Failures while logging the event are swallowed, so analytics can never interrupt the update
     * flow.
     */
    private void setDataFabric(String strLog) {
        try {
            Answers.getInstance().logCustom(new CustomEvent(strLog));
        } catch (Exception e) {

        }
    }

    private String checkUrl(String url) {
        String url2 = url;
        if (url.contains("[")) {
            String[] arrOfStr = url.split("\\[");

            String myUrl = "[" + arrOfStr[1];
            try {
                url2 = arrOfStr[0] + URLEncoder.encode(myUrl, "UTF-8");
            } catch (Exception e) {

            }
        }
        return url2;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void startDownload(String url) {
        // Uses the application context from G, and saves into the app's own external files
        // directory under a millisecond timestamp name such as "1700000000000.apk", so repeated
        // downloads do not collide.
        downloadManager = (DownloadManager) G.context.getSystemService(DOWNLOAD_SERVICE);
        request = new DownloadManager.Request(Uri.parse(url));

        request.setDestinationInExternalFilesDir(G.context, null, System.currentTimeMillis() + ".apk");
        request.allowScanningByMediaScanner();

        downloadID = downloadManager.enqueue(request);

        // DownloadProgressView tracks the enqueued ID. Failure and cancellation delete the
        // DownloadManager entry; success passes the reported path to installAPK.
        downloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
            @Override
            public void downloadFailed(int reason) {
                downloadManager.remove(downloadID);
            }

            @Override
            public void downloadSuccessful(String url) {
                installAPK(G.context, url);
            }

            @Override
            public void downloadCancelled() {
                downloadManager.remove(downloadID);
            }
        });
    }

    /**
     * Tries two launches in order, and the second runs only when the first throws.
     */
    public void installAPK(Context ctx, String filePathOrg) {
        boolean flag = false;
        File file = new File(filePathOrg);
        File toInstall = file;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is started from the application context in
            // G rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + toInstall.toString()), "application/vnd.android.package-archive");
            G.context.startActivity(intent);
            // Set only after startActivity returns normally, so any exception leaves it false.
            flag = true;
        } catch (Exception nex) {
        }

        if (!flag) {
            try {
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A content URI from FileProvider plus the read-grant flag lets the installer open
                // a file it cannot reach by path. The file must lie under a path the provider is
                // configured to share.
                Uri photoURI = FileProvider.getUriForFile(ctx, "ir.chista.veldelor.passenger.provider", toInstall);
                intent.setData(photoURI);
                G.context.startActivity(intent);
            } catch (Exception e) {
                // Only the second failure is reported; the user sees no message.
                setDataFabric("Update Play Service Fail Install");
            }
        }

    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // Builds a horizontal 0–100 progress dialog for progress_bar_type; any other ID yields no
        // dialog.
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("در حال دریافت فایل ...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }


    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog calls onCreateDialog on the UI thread, which creates pDialog before the
            // background download begins.
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            URLConnection conection = null;
            try {
                URL url = new URL(f_url[0]);
                // connect is called only to learn the content length; the bytes themselves are
                // read from a second stream opened by url.openStream below.
                conection = url.openConnection();

                Log.d("play", " do connect:");
                conection.connect();
                Log.d("play", " Connected");
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                Log.d("play", "len file:" + lenghtOfFile);

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                output = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/veldelor_gps.apk");

                byte data[] = new byte[1024];

                long total = 0;

                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        // total is a long, so total*100 cannot overflow for large files. For
                        // example, 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25%.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.d("play", "Error:" + e.getMessage());
                // Any failure returns null, and onPostExecute skips installation when it sees
                // null.
                return null;
            } finally {
                // The streams and connection are released here whether the copy succeeded or
                // threw; a second close after the normal closes above is harmless.
                try {
                    if (output != null) output.close();
                } catch (Exception e) {
                }
                try {
                    if (input != null) input.close();
                } catch (Exception e) {
                }
                if (conection instanceof HttpURLConnection) {
                    ((HttpURLConnection) conection).disconnect();
                }
            }

            // On success the fixed download path is returned as a non-null marker.
            return Environment.getExternalStorageDirectory().toString() + "/veldelor_gps.apk";
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            try {
                // Dismissal errors are ignored so that the install step still runs.
                pDialog.dismiss();
            } catch (Exception e) {

            }
            // A null value means the download failed, and no install is attempted.
            if (file_url == null) {
                return;
            }
            String filePath = Environment.getExternalStorageDirectory().toString() + "/veldelor_gps.apk";
            installAPK(G.context, filePath);
        }

    }
}
