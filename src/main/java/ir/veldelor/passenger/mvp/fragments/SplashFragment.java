/*
 * Runs the splash screen. It shows the logo, checks that Google Play Services is usable, and
 * requests runtime permissions one at a time from a queue before telling the SplashPresenter that
 * permissions are done. Each permission result removes its entry and triggers the next request,
 * and an empty queue leads to permissionComplete after one second. Alongside this, a handler shows
 * the network-error panel every ten seconds unless a bus event has turned that off. Tapping the
 * panel hides it.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.activities.PlayServiceActivity;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.mvp.presenters.SplashPresenter;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.PermissionHelper;

import java.util.ArrayList;

public class SplashFragment extends BaseFragment implements SplashPresenter.SplashView {

    /**
     * Logs under the fragment's class name in the form method ==> message.
     */
    public void addLogs(String strMethod, String strLog) {
        LogUtils.d(getFragment().getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    @BindView(R.id.ic_splash_logo)
    ImageView ivLogo;
    @BindView(R.id.ln_network_error)
    View viewNetworkError;
    @BindView(R.id.progress_bar)
    View viewProgress;

    SplashPresenter splashPresenter;
    View mFragmentView;
    private Runnable mStatusChecker;
    /**
     * Milliseconds between panel checks, and also the delay before the first check.
     */
    private int mInterval = 10000;
    private Handler mHandler = new Handler();
    /**
     * A network-error event clears this and a connected event sets it again. Each timer tick reads
     * it.
     */
    private boolean canShowTry = true;
    PermissionHelper permissionHelper;
    private final String FRAGMENT_TAG = "SplashFragment";

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_splash, container, false);
        ButterKnife.bind(this, mFragmentView);
        Glide.with(this).load(R.drawable.splash_logo).into(ivLogo);

        splashPresenter = new SplashPresenter(this);
        splashPresenter.onCreate();

        // Without Play Services the activity is finished and no permissions are requested, but the
        // timer still starts. onDestroy cancels it.
        if (isValidPlayServices()) checkPermission();
        startRepeatingCheck();
        viewNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visiblityNetworkView(false);
            }
        });
        return mFragmentView;
    }

    protected boolean isValidPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Any result other than SUCCESS opens PlayServiceActivity and finishes the current
        // activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            Intent myIntent = new Intent(getActivity(), PlayServiceActivity.class);
            startActivity(myIntent);
            getActivity().finish();
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        G.getBus().register(this);
        splashPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
        splashPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the handler stops reposting the runnable once the fragment
        // is destroyed.
        stopRepeatingCheck();
        if (splashPresenter != null) splashPresenter.onDestroy();
    }

    void startRepeatingCheck() {
        mStatusChecker = new Runnable() {
            @Override
            public void run() {
                try {
                    if (canShowTry) visiblityNetworkView(true);
                } finally {
                    // Rescheduling happens in finally, so the loop keeps going even if showing the
                    // panel throws. Only stopRepeatingCheck ends it.
                    mHandler.postDelayed(mStatusChecker, mInterval);
                }
            }
        };
        mHandler.postDelayed(mStatusChecker, mInterval);

    }

    void stopRepeatingCheck() {
        if (mHandler != null && mStatusChecker != null)
            mHandler.removeCallbacks(mStatusChecker);
    }

    private void visiblityNetworkView(boolean show) {
        if (show) {
            viewNetworkError.setVisibility(View.VISIBLE);
        } else {
            viewNetworkError.setVisibility(View.GONE);
        }
    }

    /**
     * Queue of permissions still to request. The head is always requested first.
     */
    ArrayList<PermissionEnum> arrayListPerm = new ArrayList<>();


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        addLogs("onRequestPermissionsResult", " requestCode : " + requestCode);
        switch (requestCode) {
            case 1010:
                // The entry is removed whatever the outcome. An empty grantResults counts as a
                // denial, and a denial stores the current time in preferences.
                arrayListPerm.remove(PermissionEnum.STORAGE);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //nothing
                } else {
                    AppPreferences.setPermissionStorage(System.currentTimeMillis());
                }
                break;
            case 1013:
                arrayListPerm.remove(PermissionEnum.GPS);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new MapUtils().LocationListener();
                } else {
                    AppPreferences.setPermissionGPS(System.currentTimeMillis());
                }
                break;
        }

        // Moves on to the next queued permission, or finishes the flow when the queue is empty.
        requestPermission();
    }

    private void checkPermission() {
        permissionHelper = new PermissionHelper(getActivity());
        // STORAGE is queued before GPS, so it is requested first when both may be requested.
        if (permissionHelper.canRequestStorage()) arrayListPerm.add(PermissionEnum.STORAGE);
        if (permissionHelper.canRequestGps()) arrayListPerm.add(PermissionEnum.GPS);
        requestPermission();
    }

    private void requestPermission() {

        if (arrayListPerm.size() > 0) {
            switch (arrayListPerm.get(0)) {

                case GPS:
                    // A false return drops the entry and tries the next one right away, without
                    // waiting for onRequestPermissionsResult.
                    if (!permissionHelper.requestPermissionForLocation(1013)) {
                        arrayListPerm.remove(PermissionEnum.GPS);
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
            // With nothing left to request, permissionComplete is called after one second.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    gotoStart();
                }
            }, 1000);
        }
    }


    private void gotoStart() {
        splashPresenter.permissionComplete();
    }


    @Override
    public void pShowLoading() {
        viewProgress.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case NETWORK_CONNECTED:
            case MQTT_RES_CONNECT:
                canShowTry = true;
                break;
            case NETWORK_ERROR:
                // On a network error the panel is hidden, and the timer stops showing it until a
                // connected event arrives.
                canShowTry = false;
                visiblityNetworkView(false);

                break;
        }
    }


    public enum PermissionEnum {GPS, STORAGE, READ_SMS, AUDIO}
}
