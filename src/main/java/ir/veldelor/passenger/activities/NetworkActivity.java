/*
 * Shows a no-network screen that checks connectivity, retrying every second, and finishes with
 * RESULT_OK once a connection is found. An intent extra decides whether the user may leave early
 * through the close view or the back key. Leaving by the back key reports RESULT_CANCELED unless a
 * connection was seen. A call button opens the dialer with a fixed number.
 */
package ir.veldelor.passenger.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.callback.NetworkCallBack;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.utils.Connectivity;

public class NetworkActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.rl_close)
    View viewClose;
    @BindView(R.id.ll_btn_call)
    View btnCall;

    /**
     * Set only by the Connected callback and read by closeActivity to choose the result code.
     */
    boolean isNetworkConnected = false;
    boolean canClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        ButterKnife.bind(this);
        // Defaults to false when the extra is absent, so the screen can then be left only by a
        // found connection.
        canClose = getIntent().getBooleanExtra(BundleKeyEnum.NETWORK_CAN_CLOSE.name(), false);
        viewClose.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        if (canClose)
            viewClose.setVisibility(View.VISIBLE);
        checkInternet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_close:
                finish();
                break;

            case R.id.ll_btn_call:
                showDialogCall("5550100");
                break;
        }
    }

    private void showDialogCall(String phoneNumber) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so when canClose is false the back key does nothing.
        if (canClose)
            closeActivity();
    }

    public void closeActivity() {
        Intent returnIntent = new Intent();
        if (isNetworkConnected)
            setResult(Activity.RESULT_OK, returnIntent);
        else
            setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    private void checkInternet() {
        new Connectivity().internetAvailable(new NetworkCallBack() {
            @Override
            public void Connected() {
                isNetworkConnected = true;
                closeActivity();
            }

            @Override
            public void DisConnect() {
                // retry after a second until the connection is back
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkInternet();
                    }
                }, 1000);
            }
        });
    }
}
