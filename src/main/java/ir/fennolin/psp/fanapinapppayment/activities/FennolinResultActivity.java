/*
 * Shows the outcome of a payment to the user. onCreate binds the layout's views, decodes the JSON
 * passed in the "reqdata" extra into a UserPaymentRequestResponse with Gson, and fills the views
 * from it. It picks a success or failure look from the response code and converts the transaction
 * date to the Jalali calendar. onResume reapplies a font to every bound text view each time the
 * screen returns to the front, and the continue button ends the screen with RESULT_OK. initViews
 * has to run after setContentView and before anything touches the view fields.
 */
package ir.fennolin.psp.fanapinapppayment.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.fennolin.psp.fanapinapppayment.R;
import ir.fennolin.psp.fanapinapppayment.model.UserPaymentRequestResponse;
import ir.fennolin.psp.fanapinapppayment.util.CardHelper;
import ir.fennolin.psp.fanapinapppayment.util.CardNumberFormatter;
import ir.fennolin.psp.fanapinapppayment.util.NumberSeparatorFormatter;
import ir.fennolin.psp.fanapinapppayment.util.PersianCalendar2;

import java.util.Calendar;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FennolinResultActivity extends AppCompatActivity {

    /**
     * View references filled by initViews from the inflated layout; they stay null until it runs,
     * and both onCreate and onResume rely on it having run first.
     */
    TextView actionBarTitle;
    TextView acceptorText;
    TextView phoneSupportText;
    TextView paymentStatusText;
    TextView reasonRejectionText;
    TextView cardNumberText;
    TextView cardNumberHeader;
    TextView referenceCodeText;
    TextView referenceCodeHeader;
    TextView trackingCodeText;
    TextView trackingCodeHeader;
    TextView terminalIdText;
    TextView terminalIdHeader;
    TextView acceptorIdText;
    TextView acceptorIdHeader;
    TextView timeText;
    TextView timeHeader;
    TextView paymentAmountFeeText;
    TextView paymentAmountText;
    TextView paymentAmountHeader;

    /**
     * Raw JSON from the "reqdata" extra; response holds its decoded form and stays null when the
     * extra is absent.
     */
    private String requestData;
    private UserPaymentRequestResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etick_activity_payment_status);

        // Must follow setContentView, since findViewById only finds views of the layout already
        // inflated.
        initViews();

        // A JSON string that Gson cannot parse throws here; the screen is then closed and onCreate
        // returns before any view content is set.
        try {
            requestData = getIntent().getStringExtra("reqdata");
            if (requestData != null) {
                Gson gson = new Gson();
                response = gson.fromJson(requestData, UserPaymentRequestResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // The seller name and the support number are optional extras; any exception while showing
        // them is ignored so the rest of the screen still renders.
        try {
            String sellerName = getIntent().getStringExtra("packagename");
            acceptorText.setText(sellerName);
        } catch (Exception e) {
        }
        try {
            String supportNumber = getIntent().getStringExtra("supportnumber");
            phoneSupportText.setText(getString(R.string.support_number_title) + ": " + supportNumber);
        } catch (Exception e) {
        }
        terminalIdText.setText(response.getTerminal());
        acceptorIdText.setText(response.getMerchant());

        // Only a response code of exactly "0" counts as success; null, empty or any other value
        // such as "1" takes the failure branch.
        if (!TextUtils.isEmpty(response.getResCode()) && response.getResCode().equals("0")) {
            paymentStatusText.setText(getString(R.string.success));
            paymentStatusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
            ((RelativeLayout) findViewById(R.id.layoutRRN)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.layoutTime)).setVisibility(View.VISIBLE);
            // On success the rejection reason is hidden and the whole result layout is fixed at
            // 436 dp, converted to pixels for the screen density and truncated to int, e.g. 872 px
            // at density 2.0. It is set here in onCreate, before the first layout pass, so it is
            // used when the layout is first measured.
            reasonRejectionText.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.resultwholelayout)).getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    436, FennolinResultActivity.this.getResources().getDisplayMetrics()
            );
        } else {
            // Failure shows the rejection reason and hides the reference-number and time rows; the
            // result layout keeps its inflated height.
            paymentStatusText.setText(getString(R.string.failedd));
            paymentStatusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
            ((RelativeLayout) findViewById(R.id.layoutRRN)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.layoutTime)).setVisibility(View.GONE);
            reasonRejectionText.setVisibility(View.VISIBLE);
        }
        // Ends up either as a Jalali date followed by the original tail of getTransDate, or as the
        // raw string when conversion fails.
        String transmitDate;
        try {
            Calendar calendar = Calendar.getInstance();
            // getTransDate is read by fixed position: characters 0–3 are the year, 5–6 the month
            // and 8–9 the day, so the separators at positions 4 and 7 can be any character.
            calendar.set(Calendar.YEAR, Integer.valueOf(response.getTransDate().substring(0, 4)));
            // Calendar months are zero-based
            calendar.set(Calendar.MONTH, Integer.valueOf(response.getTransDate().substring(5, 7)) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(response.getTransDate().substring(8, 10)));
            // Time fields are cleared so the Gregorian day maps to a single Jalali day at local
            // midnight; anything after index 10 in the string is appended later as text,
            // unchanged.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date date = calendar.getTime();
            Date newDate = new Date(date.getTime());

            PersianCalendar2 persianCalendar2 = new PersianCalendar2();
            // JalaliDate is an inner class, so it needs a PersianCalendar2 instance as its outer
            // object.
            PersianCalendar2.JalaliDate jalaliDate = persianCalendar2.new JalaliDate(newDate);
            // Month and day are zero-padded to two digits, so 7 becomes "07"; the year is printed
            // as is.
            transmitDate = String.valueOf(jalaliDate.year) + "/" +
                    String.format("%02d", jalaliDate.month) + "/" +
                    String.format("%02d", jalaliDate.day);
            transmitDate += response.getTransDate().substring(10, response.getTransDate().length());
        } catch (Exception e) {
            // Any failure, such as a string shorter than 10 characters or a non-numeric field,
            // falls back to showing getTransDate unchanged.
            transmitDate = response.getTransDate();
        }
        // The message is set in both branches but is only visible on failure, where its view was
        // made visible above.
        reasonRejectionText.setText(response.getMessage());
        timeText.setText(transmitDate);
        trackingCodeText.setText(response.getUuid());
        referenceCodeText.setText(response.getReferenceNumber());
        cardNumberText.setText(CardNumberFormatter.formatCardNumber(response.getPan()));
        paymentAmountText.setText(NumberSeparatorFormatter.addSeparators(response.getAmount()));
    }

    @Override
    protected void onResume() {
        // Calls CardHelper.getFont(this, false) once per text view, twenty calls on every resume,
        // so the typeface is reapplied whenever the activity comes back to the foreground.
        super.onResume();
        actionBarTitle.setTypeface(CardHelper.getFont(this, false));
        acceptorText.setTypeface(CardHelper.getFont(this, false));
        phoneSupportText.setTypeface(CardHelper.getFont(this, false));
        paymentStatusText.setTypeface(CardHelper.getFont(this, false));
        reasonRejectionText.setTypeface(CardHelper.getFont(this, false));
        cardNumberText.setTypeface(CardHelper.getFont(this, false));
        cardNumberHeader.setTypeface(CardHelper.getFont(this, false));
        referenceCodeText.setTypeface(CardHelper.getFont(this, false));
        referenceCodeHeader.setTypeface(CardHelper.getFont(this, false));
        trackingCodeText.setTypeface(CardHelper.getFont(this, false));
        trackingCodeHeader.setTypeface(CardHelper.getFont(this, false));
        terminalIdText.setTypeface(CardHelper.getFont(this, false));
        terminalIdHeader.setTypeface(CardHelper.getFont(this, false));
        acceptorIdText.setTypeface(CardHelper.getFont(this, false));
        acceptorIdHeader.setTypeface(CardHelper.getFont(this, false));
        timeText.setTypeface(CardHelper.getFont(this, false));
        timeHeader.setTypeface(CardHelper.getFont(this, false));
        paymentAmountFeeText.setTypeface(CardHelper.getFont(this, false));
        paymentAmountText.setTypeface(CardHelper.getFont(this, false));
        paymentAmountHeader.setTypeface(CardHelper.getFont(this, false));
    }

    private void initViews() {
        actionBarTitle = (TextView) findViewById(R.id._eticktxtActionbar);
        acceptorText = (TextView) findViewById(R.id._eticktxtAcceptor);
        phoneSupportText = (TextView) findViewById(R.id._eticktxtPhoneSupport);
        paymentStatusText = (TextView) findViewById(R.id._eticktxtPaymentStatus);
        reasonRejectionText = (TextView) findViewById(R.id._eticktxtReasonRejection);
        cardNumberText = (TextView) findViewById(R.id._eticktxtCardNumber);
        cardNumberHeader = (TextView) findViewById(R.id._eticktxtCardNumberHeader);
        referenceCodeText = (TextView) findViewById(R.id._eticktxtRefrenceCode);
        referenceCodeHeader = (TextView) findViewById(R.id._eticktxtRefrenceCodeHeader);
        trackingCodeText = (TextView) findViewById(R.id._eticktxtTrackingCode);
        trackingCodeHeader = (TextView) findViewById(R.id._eticktxtTrackingCodeHeader);
        terminalIdText = (TextView) findViewById(R.id._eticktxtTerminalID);
        terminalIdHeader = (TextView) findViewById(R.id._eticktxtTerminalIDHeader);
        acceptorIdText = (TextView) findViewById(R.id._eticktxtAcceptorID);
        acceptorIdHeader = (TextView) findViewById(R.id._eticktxtAcceptorIDHeader);
        timeText = (TextView) findViewById(R.id._eticktxtTime);
        timeHeader = (TextView) findViewById(R.id._eticktxtTimeHeader);
        paymentAmountFeeText = (TextView) findViewById(R.id._eticktxtPaymentAmountFee);
        paymentAmountText = (TextView) findViewById(R.id._eticktxtPaymentAmount);
        paymentAmountHeader = (TextView) findViewById(R.id._eticktxtPaymentAmountHeader);
        // The continue button is the path that reports RESULT_OK; it sends an empty Intent, so the
        // caller receives no extras.
        Button continueBtn = (Button) findViewById(R.id._etickbtnContinue);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy's wrapper, which that library needs to apply its
        // fonts to views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Public with a single View parameter, the signature an XML onClick handler requires; it
     * finishes without calling setResult, so the caller sees RESULT_CANCELED.
     */
    public void onBackBtn(View v) {
        finish();
    }
}
