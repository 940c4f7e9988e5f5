/*
 * Second payment step: shows a progress view, sends the payment once through PaymentSession and
 * ends the activity with the result only while the fragment is resumed. The instance is retained,
 * so sent and pendingResult outlive a configuration change. The pay callback stores the result,
 * and deliver() hands it over at once or on the next onResume.
 */
package com.cyvirel.sdk.payment.payment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvirel.sdk.payment.manager.PaymentSession;
import com.cyvirel.sdk.payment.manager.ResultHelper;

/**
 * Second step: sends the payment (arguments = host request + card data) once and ends
 * PaymentActivity with the server's result. Retained, so a configuration change neither resends
 * nor loses the answer.
 */
public class PaymentProcessFragment extends Fragment {
    private boolean sent;
    private Bundle pendingResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // sent keeps this retained instance from calling pay a second time if onCreate runs again.
        if (!sent) {
            sent = true;
            PaymentSession.getInstance(getActivity()).pay(getArguments(), result -> {
                pendingResult = result;
                deliver();
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("در حال پرداخت، لطفا صبر کنید");
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        deliver();
    }

    /**
     * When the fragment is paused or detached, the result waits in pendingResult until onResume
     * calls this again. Clearing it after finishing keeps a later onResume from finishing twice.
     */
    private void deliver() {
        FragmentActivity activity = getActivity();
        if (pendingResult != null && activity != null && isResumed()) {
            ResultHelper.finishWithResult(activity, pendingResult);
            pendingResult = null;
        }
    }
}
