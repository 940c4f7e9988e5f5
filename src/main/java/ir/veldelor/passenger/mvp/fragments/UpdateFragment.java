/*
 * Shows an update prompt with a logo, a description and update and close buttons. When the server
 * config marks the update as forced, it hides the close button and shows the forced-update text
 * instead. Tapping update sends the user to a store listing through a chain of intent fallbacks,
 * and tapping close records the dismissal time and posts a back operation on the app bus. A nested
 * AsyncTask can also download the package to external storage behind a progress dialog and then
 * launch the system installer; the dialog lives in the shared bar field.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateFragment extends BaseFragment implements View.OnClickListener {
    private static String TAG = "DEVUPDATE";
    /**
     * The same file name is used when writing the downloaded package and when building the path
     * handed to the installer.
     */
    private static String SavedFileName = "app_passenger.apk";

    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it only
     * exists while a download task is running.
     */
    ProgressDialog bar;

    @BindView(R.id.update_tv_close)
    View tvClose;
    @BindView(R.id.update_tv_update)
    View tvUpdate;
    @BindView(R.id.update_tv_description)
    ChistaTextView tvDescription;
    @BindView(R.id.update_iv_logo)
    ImageView ivLogo;


    View mFragmentView;
    /**
     * Stays false unless the config response says otherwise; it is read once in onCreateView.
     */
    boolean isForce = false;
    String url = "";

    @Override
    public Fragment getFragment() {
        return this;
    }


    @Override
    public String getTagName() {
        return getTag();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragmentView = inflater.inflate(R.layout.activity_update_new, container, false);

        ButterKnife.bind(this, mFragmentView);
        Glide.with(this).load(R.drawable.ic_logo).into(ivLogo);

        tvClose.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);

        // Any failure reading the config, such as a missing response, is swallowed and leaves
        // isForce false, so the prompt falls back to the dismissable form.
        try {
            isForce = G.DATA_FIELD.getConfigResponse().isForceUpdate();
        } catch (Exception e) {

        }
        // In forced mode there is no close button, so the update button is the only action left to
        // the user.
        if (isForce) {
            tvClose.setVisibility(View.GONE);
            tvDescription.setText(getString(R.string.update_message_force));
        }

        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_tv_update: {
                checkUpdate();
                break;
            }
            case R.id.update_tv_close: {
                // Close only takes effect while the app is in the UPDATE state; in any other state
                // the tap does nothing.
                if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.UPDATE) {
                    // The flag and the stored timestamp record that the prompt was shown and
                    // dismissed at this moment.
                    G.DATA_FIELD.setShowUpdate(true);
                    AppPreferences.setUpdateTime(System.currentTimeMillis());
                    // Both buttons are dimmed and disabled before the back operation is posted, so
                    // a second tap cannot trigger another dismissal or a store launch during the
                    // transition.
                    tvClose.setAlpha(0.5f);
                    tvUpdate.setAlpha(0.5f);
                    tvClose.setEnabled(false);
                    tvUpdate.setEnabled(false);
                    G.getBus().post(AppOperation.back);
                }

                break;
            }
            default:
        }


    }

    private void checkUpdate() {
        // Like close, the update button is ignored outside the UPDATE state.
        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.UPDATE) {
            openCafeIntent();
        }
    }


    private void openCafeIntent() {
        String appPackageName = getActivity().getPackageName();
        // versions with a "-g" suffix are Google Play builds
        if ("2.3.1-g".contains("-g")) {
            //google
            try {
                // Tries the store app with package com.android.vending first. If that launch
                // throws, any app handling the market scheme is tried, and if none is found a
                // browser page for the same package is opened.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            } catch (Exception e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://cafebazaar.ir/app/" + appPackageName + "/?l=fa")));
                }
            }
        } else {
            try {
                // Tries the bazaar scheme handler and falls back to the store's web page when no
                // activity can handle it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://cafebazaar.ir/app/" + appPackageName + "/?l=fa")));
            }
        }
    }


    private void downloadFromServer() {
        // Passes no parameters; the task reads the download URL from the config response itself.
        new DownloadNewVersion().execute();

    }


    private void addLog(String strMethod, String log) {
        // Tags the log with the runtime class name and joins the method label and message with "
        // ::: ".
        Log.d(getFragment().getClass().getSimpleName(), strMethod + " ::: " + log);
    }

    class DownloadNewVersion extends AsyncTask<String, Integer, Boolean> {
        /**
         * Carries the outcome from doInBackground to onPostExecute; the Boolean result parameter
         * is not used for this.
         */
        boolean isSuccessDownload = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable and stays indeterminate until the first progress value
            // arrives.
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
            bar.setMessage("    در حال دریافت ...  ");
            bar.setIndeterminate(true);
            bar.setCanceledOnTouchOutside(false);
            bar.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first progress update switches the dialog to a 0 to 100 scale. For example, 42
            // shows the receiving message with 42%, while any value above 99 shows the final
            // message.
            bar.setIndeterminate(false);
            bar.setMax(100);
            bar.setProgress(values[0]);
            String msg = "";
            if (values[0] > 99) {
                msg = " پایان ... ";
            } else
                msg = " دریافت ... " + values[0] + "%";
            bar.setMessage(msg);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            bar.dismiss();
            // On success the installer gets the external storage directory plus SavedFileName; on
            // failure only a retry toast is shown.
            if (this.isSuccessDownload) {
                Toast.makeText(G.context, "تکمیل شد", Toast.LENGTH_SHORT).show();
                String filepath = Environment.getExternalStorageDirectory().toString() + "/" + SavedFileName;
                installAPK(filepath);
            } else {
                Toast.makeText(G.context, "خطا : تلاش مجدد", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... param) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // Kept false unless the whole copy below finishes.
                isSuccessDownload = false;
                URL url = new URL(G.DATA_FIELD.getConfigResponse().getUrlVersion());
                URLConnection conection = url.openConnection();
                // The read timeout is 12,000,000 ms, about 200 minutes for each blocking read,
                // while connecting may take at most 60,000 ms, one minute.
                conection.setReadTimeout(12000000);
                conection.setConnectTimeout(60000);
                conection.connect();


                // This is the content length the server reports, and it is the divisor for the
                // percentage written to the log.
                int lenghtOfFile = conection.getContentLength();
                input = new BufferedInputStream(conection.getInputStream(), 8192);

                output = new FileOutputStream("/sdcard/" + SavedFileName);

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                // Copies in 1,024-byte chunks. The running total times 100, divided by the length,
                // gives the logged percent; for example, 512,000 of 2,048,000 bytes logs 25. The
                // total is a long, so multiplying by 100 does not overflow an int.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    addLog("downloading : " + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // Set only after every chunk is written and the streams are flushed and closed;
                // any exception along the way leaves it false.
                this.isSuccessDownload = true;
            } catch (Exception e) {
                this.isSuccessDownload = false;
                LogUtils.d("play", "Error:" + e.getMessage());
            } finally {
                // Closing again here covers the paths where an exception skipped the closes above;
                // errors from close are ignored.
                try {
                    if (output != null) output.close();
                } catch (Exception ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
            }

            // onPostExecute ignores this return value and reads isSuccessDownload instead.
            return null;
        }
    }


    void installAPK(String filepath) {
        addLog("installAPK", filepath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file to the system package installer, which
        // starts as a new task.
        intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

}
