/*
 * Runs the payment screen. onCreate reads the host security token from the launching intent's
 * request bundle and stores it in both preference stores. It then verifies their security data and
 * applies the configured theme. On a fresh launch it either shows the start fragment and starts
 * the payment session, or finishes with an invalid-request result. Once showFragment swaps in the
 * process fragment, back presses only show a message. Before that, two back presses within 2000 ms
 * finish with a cancel result.
 */
package com.cyvirel.sdk.payment.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvirel.sdk.R;
import com.cyvirel.sdk.api.Response;
import com.cyvirel.sdk.base.BaseActivity;
import com.cyvirel.sdk.base.FragmentHelper;
import com.cyvirel.sdk.base.SdkPreferences;
import com.cyvirel.sdk.base.security.HostVerificationException;
import com.cyvirel.sdk.base.verification.HostVerifier;
import com.cyvirel.sdk.payment.PaymentConfig;
import com.cyvirel.sdk.payment.PaymentPreferences;
import com.cyvirel.sdk.payment.manager.MessageHelper;
import com.cyvirel.sdk.payment.manager.PaymentSession;
import com.cyvirel.sdk.payment.manager.RequestKeys;
import com.cyvirel.sdk.payment.manager.ResultHelper;

public final class PaymentActivity extends BaseActivity {

    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later; a second press
     * while it is still set cancels the payment.
     */
    private boolean backPressedOnce;
    /**
     * Set by showFragment and never cleared in this class, so once the process fragment is up,
     * back can no longer cancel.
     */
    private boolean fragmentShown;


    /**
     * Always returns RESULT_OK; the kind of outcome (e.g. cancel) is carried inside the bundle
     * stored under Response.BUNDLE_KEY.
     */
    private void finishWithResult(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra(Response.BUNDLE_KEY, bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void showFragment(Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        PaymentProcessFragment fragment = new PaymentProcessFragment();
        fragment.setArguments(bundle);
        trans.replace(R.id.lyt_fragment, fragment);
        // Unlike commit, this does not throw if state was already saved, at the cost of the change
        // possibly being lost on restore.
        trans.commitAllowingStateLoss();
        fragmentShown = true;
    }

    @Override
    public void onBackPressed() {
        if (fragmentShown) {
            MessageHelper.show(this, getString(R.string.asanpardakht_text_payment_process_must_be_finalize));
        } else {
            // Second press inside the 2000 ms window: presses at 0 ms and 1500 ms cancel, while
            // presses at 0 ms and 2500 ms just show the hint again.
            if (backPressedOnce)
                finishWithResult(ResultHelper.createCancelResult(getApplicationContext()));
            else {
                backPressedOnce = true;
                Handler handler = new Handler();
                // onBackPressed runs on the main thread, so this Handler posts the reset back to
                // the main looper.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
                MessageHelper.show(this, getString(R.string.asanpardakht_text_press_back_again));
            }

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle result;
        // Assumes the request bundle is present; a missing token becomes an empty string.
        String hostSecurityToken = getIntent().getBundleExtra(RequestKeys.REQUEST_BUNDLE).getString("host_security_token", "");
        // Both stores get the token before verify reads their security data below.
        SdkPreferences.setHostSecurityToken(hostSecurityToken);
        PaymentPreferences.setHostSecurityToken(hostSecurityToken);
        // Both checks share one try, so if the first throws, the second is skipped. An ignorable
        // exception falls through to normal setup.
        try {
            HostVerifier.verify(SdkPreferences.getSecurityData(this));
            HostVerifier.verify(PaymentPreferences.getSecurityData(this));
        } catch (HostVerificationException exception) {
            if (!exception.isIgnorable()) {
                result = ResultHelper.createSecurityErrorResult(getApplicationContext());
                // super.onCreate must run before finishing, since an Activity that skips it fails.
                super.onCreate(savedInstanceState);
                ResultHelper.finishWithResult(this, result);
                return;
            }
        }
        // The theme is set before super.onCreate and setContentView so that the layout inflates
        // with it.
        int theme = new PaymentConfig().resolveTheme(SdkPreferences.getTheme(this)).getStyleResId();
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asanpardakht_activity_payment);
        // On recreation the fragment manager is reset and the branch below is skipped, so the
        // session is not started again.
        if (savedInstanceState != null) {
            FragmentHelper.reset(getSupportFragmentManager());
        }
        if (savedInstanceState == null) {
            if (ResultHelper.isRequestValid(this)) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.lyt_fragment, new PaymentStartFragment());
                transaction.commit();
                PaymentSession.getInstance(getApplicationContext()).start();
            } else {
                result = ResultHelper.createInvalidRequestResult(getApplicationContext());
                ResultHelper.finishWithResult(this, result);
            }
        }

    }

}
