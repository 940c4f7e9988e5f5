/*
 * First payment step. It builds a card form in code and, when Pay is pressed, checks the session's
 * expiry and the format of each field. It then copies the host's request bundle, adds the four
 * card values and passes the copy to PaymentActivity.showFragment. A user who is not registered is
 * sent back with the not-registered result as soon as the activity is created. The EditText fields
 * are assigned in onCreateView and read only by pay(), which the button triggers.
 */
package com.cyvirel.sdk.payment.payment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvirel.sdk.base.SdkPreferences;
import com.cyvirel.sdk.payment.manager.MessageHelper;
import com.cyvirel.sdk.payment.manager.PaymentSession;
import com.cyvirel.sdk.payment.manager.RequestKeys;
import com.cyvirel.sdk.payment.manager.ResultHelper;

/**
 * First step of the payment: the card form. Pay hands the request plus card data to
 * PaymentActivity.showFragment (PaymentProcessFragment). The form is built in code.
 */
public class PaymentStartFragment extends Fragment {
    private EditText panEdit;
    private EditText cvv2Edit;
    private EditText expireEdit;
    private EditText pin2Edit;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at density 2.0 this is 32 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        panEdit = addField(layout, "شماره کارت", 16, false);
        cvv2Edit = addField(layout, "CVV2", 4, true);
        expireEdit = addField(layout, "تاریخ انقضا (سال و ماه، مانند 0312)", 4, false);
        pin2Edit = addField(layout, "رمز دوم", 12, true);
        Button payButton = new Button(context);
        payButton.setText("پرداخت");
        payButton.setOnClickListener(v -> pay());
        layout.addView(payButton);
        return layout;
    }

    /**
     * Every field accepts digits only, and secret fields are masked as number passwords. The
     * length filter only caps typing; pay() still checks the exact formats.
     */
    private EditText addField(LinearLayout layout, String hint, int maxLength, boolean secret) {
        EditText edit = new EditText(layout.getContext());
        edit.setHint(hint);
        edit.setGravity(Gravity.CENTER);
        edit.setInputType(secret ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_NUMBER);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        layout.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ends the activity with STATUS_NOT_REGISTERED before the user can reach Pay.
        if (!SdkPreferences.isRegistered(getActivity())) {
            ResultHelper.finishWithResult(getActivity(), ResultHelper.createNotRegisteredResult(getActivity()));
        }
    }

    private void pay() {
        PaymentActivity activity = (PaymentActivity) getActivity();
        if (activity == null) {
            return;
        }
        // An expired session ends with the timeout result before any field is read, so the card
        // data is never sent.
        if (PaymentSession.getInstance(activity).isExpired()) {
            ResultHelper.finishWithResult(activity, ResultHelper.createTimeoutResult(activity));
            return;
        }
        String pan = panEdit.getText().toString();
        String cvv2 = cvv2Edit.getText().toString();
        String expire = expireEdit.getText().toString();
        String pin2 = pin2Edit.getText().toString();
        // The PAN needs exactly 16 digits, CVV2 3 or 4, the expiry 4 and PIN2 5 to 12. A 15-digit
        // PAN, for example, fails here: only a message is shown and the form stays open.
        if (!pan.matches("\\d{16}") || !cvv2.matches("\\d{3,4}") || !expire.matches("\\d{4}") || !pin2.matches("\\d{5,12}")) {
            MessageHelper.show(activity, "اطلاعات کارت کامل یا درست نیست");
            return;
        }
        // Copying leaves the intent's own request bundle without card data; args becomes the
        // arguments of PaymentProcessFragment.
        Bundle args = new Bundle(activity.getIntent().getBundleExtra(RequestKeys.REQUEST_BUNDLE));
        args.putString("pan", pan);
        args.putString("cvv2", cvv2);
        args.putString("expire_date", expire);
        args.putString("pin2", pin2);
        activity.showFragment(args);
    }
}
