/*
 * Launch screen that checks Google Play services, walks through runtime permissions and then opens
 * MainActivity. If Play services are unavailable it hands over to PlayServiceActivity and finishes
 * without going further. Otherwise checkPermission fills arrayListPerm with the permissions
 * PermissionHelper allows asking for. requestPermission then asks for them one at a time, each
 * result callback removing its entry and calling requestPermission again. Once the queue is empty,
 * MainActivity opens after a one-second delay. Denials are stored as timestamps in AppPreferences.
 */
package ir.veldelor.passenger.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import io.fabric.sdk.android.Fabric;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.mvp.activities.MainActivity;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.PermissionHelper;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {


    @BindView(R.id.ic_splash_logo)
    ImageView ivLogo;
    /**
     * Queue of permissions still to request, handled head-first by requestPermission and shrunk by
     * it and by onRequestPermissionsResult.
     */
    ArrayList<PermissionEnum> arrayListPerm = new ArrayList<>();

    PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is initialised before the layout is set, so a failure from here on can
        // be reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        Glide.with(this).load(R.drawable.splash_logo).into(ivLogo);

        // When Play services are missing, no permissions are asked and MainActivity is never
        // started from here.
        if (isValidPlayServices()) {
            checkPermission();
        }
    }

    protected boolean isValidPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS, including one that could be resolved by updating, sends
        // the user to PlayServiceActivity.
        if (resultCode != ConnectionResult.SUCCESS) {
            Intent myIntent = new Intent(this, PlayServiceActivity.class);
            startActivity(myIntent);
            finish();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disables the transition animation when the splash screen goes to the background.
        overridePendingTransition(0, 0);
    }

    public void addLog(String strMethod, String strLog) {
        LogUtils.d(this.getClass().getSimpleName(), " ::: " + strMethod + " ==> " + strLog);
    }


    private void checkPermission() {
        permissionHelper = new PermissionHelper(this);

        /**
         * Request for audio Permission if user allow access it
         */
        if (permissionHelper.canRequestAudio()) {
            // Entries are queued in the order AUDIO, STORAGE, GPS; this sets the order in which
            // the prompts appear.
            arrayListPerm.add(PermissionEnum.AUDIO);
        }

        /**
         * Request for storage Permission if user allow access it
         */
        if (permissionHelper.canRequestStorage()) {
            arrayListPerm.add(PermissionEnum.STORAGE);
        }

        /**
         * Request for GPS Permission if user allow access it
         */
        if (permissionHelper.canRequestGps()) {
            arrayListPerm.add(PermissionEnum.GPS);
        }

        // Called even with an empty queue, because the empty case is what schedules the move to
        // MainActivity.
        requestPermission();
    }


    /**
     * Request for permissions if can
     * result show after
     *
     */
    private void requestPermission() {
        addLog("requestPermission", " requestPermission : " + arrayListPerm.size());

        // Only the head of the queue is handled per call. For example, with [AUDIO, STORAGE, GPS],
        // if the audio request returns true, the flow waits for code 1012 and then resumes with
        // STORAGE.
        if (arrayListPerm.size() > 0) {
            switch (arrayListPerm.get(0)) {
                case GPS:
                    // A false return from the helper is treated as "no prompt shown": the entry is
                    // dropped at once and the next one is tried by recursion, without waiting for
                    // a callback.
                    if (!permissionHelper.requestPermissionForLocation(1013)) {
                        arrayListPerm.remove(PermissionEnum.GPS);
                        requestPermission();
                    }
                    break;

                case AUDIO:
                    if (!permissionHelper.requestPermissionForAudio(1012)) {
                        arrayListPerm.remove(PermissionEnum.AUDIO);
                        requestPermission();
                    }
                    break;

                case STORAGE:
                    if (!permissionHelper.requestPermissionForExternalStorage(1010)) {
                        arrayListPerm.remove(PermissionEnum.STORAGE);
                        requestPermission();
                    }
                    break;
            }
        } else {
            // The one-second delay keeps the logo visible before gotoStart runs.
            new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer before starting the main screen
             */

                @Override
                public void run() {
                    gotoStart();
                }
            }, 1000);
        }
    }


    /**
     * The three explanation dialogs can only be confirmed, and each requests one permission with
     * the same code that onRequestPermissionsResult handles for it: 1010 storage, 1013 location,
     * 1012 audio.
     */
    public void requestStorageByDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("We want to saving your data in your sd cart, So we need to grant permission !")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1010);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void requestGpsByDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("To quickly jump to your current position and receive campaigns, So we need to grant permission !")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                1013);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void requestAudioByDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("to search for location by voice, So we need to grant permission !")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                1012);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Requests READ_SMS under code 1011; no case below handles that code, so its result only
     * triggers requestPermission again.
     */
    public void requestSmsByDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("We want to auto login when activation code receive, So we need to grant permission !")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{Manifest.permission.READ_SMS},
                                1011);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        addLog("onRequestPermissionsResult", " requestCode : " + requestCode);

        switch (requestCode) {
            case 1010:
                arrayListPerm.remove(PermissionEnum.STORAGE);
                // Only a denial, or an empty result from a cancelled prompt, stores the current
                // time for storage; a grant leaves the stored value unchanged.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    AppPreferences.setPermissionStorage(System.currentTimeMillis());
                }
                break;

            case 1012:
                arrayListPerm.remove(PermissionEnum.AUDIO);
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    AppPreferences.setPermissionAudio(System.currentTimeMillis());
                }

                break;

            case 1013:
                arrayListPerm.remove(PermissionEnum.GPS);
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    AppPreferences.setPermissionGPS(System.currentTimeMillis());
                }

                break;
        }
        // Runs for every code, including unknown ones, so the queue always moves on after a prompt
        // closes.
        requestPermission();
    }


    private void gotoStart() {
        // finish comes before startActivity, so the splash screen is not left in the back stack.
        finish();
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
    }

    /**
     * Kinds of permission that can sit in arrayListPerm; checkPermission alone decides their order
     * in the queue.
     */
    public enum PermissionEnum {
        GPS,
        STORAGE,
        AUDIO
    }
}
