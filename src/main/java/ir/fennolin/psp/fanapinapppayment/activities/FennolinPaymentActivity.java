/*
 * Collects a card and PIN2 for a payment request passed in as JSON, sends it to the payment
 * server, and hands the outcome back to the caller through a bound service. onCreate parses the
 * "reqdata" extra into request, binds the service, starts a background getCards call and wires the
 * buttons. Tapping the card field runs CardLoadTask, which waits for that call and then opens the
 * saved-card picker, while the add-card button opens a four-part card number dialog. SessionData
 * is the shared state: isNew decides whether selectedPanStr or selectedPanItem supplies the card.
 * Paying goes through PaymentRequester and then the result screen (request code 11), and only
 * after that screen returns does returnResult message the service and finish.
 */
package ir.fennolin.psp.fanapinapppayment.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import ir.fennolin.psp.fanapinapppayment.R;
import ir.fennolin.psp.fanapinapppayment.model.FennolinRequestPay;
import ir.fennolin.psp.fanapinapppayment.model.IResultCallback;
import ir.fennolin.psp.fanapinapppayment.model.SessionData;
import ir.fennolin.psp.fanapinapppayment.model.UserHistory;
import ir.fennolin.psp.fanapinapppayment.model.UserPaymentRequestResponse;
import ir.fennolin.psp.fanapinapppayment.networking.NetRequestQueue;
import ir.fennolin.psp.fanapinapppayment.request.PaymentRequester;
import ir.fennolin.psp.fanapinapppayment.service.FennolinMpgService;
import ir.fennolin.psp.fanapinapppayment.util.CardHelper;
import ir.fennolin.psp.fanapinapppayment.util.DialogActionListener;
import ir.fennolin.psp.fanapinapppayment.util.DialogHelper;
import ir.fennolin.psp.fanapinapppayment.util.JsonHelper;
import ir.fennolin.psp.fanapinapppayment.util.PreferenceHelper;
import ir.fennolin.psp.fanapinapppayment.util.SelectCard;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FennolinPaymentActivity extends AppCompatActivity {

    /**
     * Built from the "reqdata" JSON extra. The pay handler fills in its pan, card id and PIN2
     * before it is sent, and its uuid, amount, terminal and merchant are later copied into the
     * payment response.
     */
    public FennolinRequestPay request;


    TextView actionBarTitle;
    TextView acceptorName;
    EditText cardNumberEdit;
    TextView amountHeader;
    TextView amountText;
    TextView amountFeeText;
    TextView pin2Text;

    Button refuseButton;
    Button payButton;
    EditText expDateMonthEdit;
    EditText expDateYearEdit;
    EditText cvv2Edit;
    /**
     * Raw "reqdata" JSON, kept so it can be passed unchanged to the card picker.
     */
    String requestData;
    /**
     * Application label of the package named in the "packagename" extra; it is shown as the
     * acceptor name and forwarded to the result screen.
     */
    String appLabel;

    ImageView addCardButton;
    /**
     * Read from the "supportnumber" extra and only forwarded to the result screen.
     */
    String supportNumber;
    /**
     * Stays true until the first getCards failure, so that failure is silent and later ones show a
     * toast.
     */
    boolean firstLoad;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the font attributes when layouts are
        // inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Taken from bindService's return value, so onDestroy unbinds only when the bind was accepted.
     */
    private boolean serviceBound;
    /**
     * Kept from the payment call so returnResult can serialize it after the result screen closes.
     */
    private UserPaymentRequestResponse paymentResponse;
    /**
     * Set true when getCards finishes, whether it succeeded or failed; CardLoadTask polls it.
     */
    private boolean cardsLoaded;
    /**
     * When 1, adding a card shows the bank notice instead of using the typed number; when 0 a
     * typed card can be used. It starts from the stored preference and is refreshed by getCards.
     */
    private int payvandFlag;
    /**
     * Set only when the service connects; returnResult sends the result through it.
     */
    private Messenger messenger;
    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etick_activity_payment);

        // The default of 0 holds when the preference is missing or not a number, because the parse
        // failure is caught and ignored.
        payvandFlag = 0;
        try {
            String flg = PreferenceHelper.getPreference(this, "flgPayvand");
            if (flg != null && !flg.equals(null))
                payvandFlag = Integer.parseInt(flg);
        } catch (Exception e) {

        }
        addCardButton = (ImageView) findViewById(R.id._etickbtnAddCard);
        firstLoad = true;

        bindViews();

        // Clearing the shared list before the new fetch means a null list here stands for "not
        // loaded yet or failed".
        SessionData.cards = null;
        cardsLoaded = false;

        serviceConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName className, IBinder service) {

                messenger = new Messenger(service);
                serviceBound = true;
            }

            public void onServiceDisconnected(ComponentName className) {
                messenger = null;
            }
        };

        Intent intent = new Intent(this, FennolinMpgService.class);
        // BIND_AUTO_CREATE starts the service if needed. The return value only says whether the
        // bind was accepted; the messenger arrives later in onServiceConnected.
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        Intent intentFennolin = getIntent();

        requestData = intentFennolin.getStringExtra("reqdata");

        if (requestData != null)
            request = new Gson().fromJson(requestData, FennolinRequestPay.class);

        try {
            supportNumber = getIntent().getStringExtra("supportnumber");
        } catch (Exception e) {
            supportNumber = "";
        }


        // Starts the card fetch before the user can tap the card field, so the list is often ready
        // by then; CardLoadTask waits for it if not.
        loadCards(request);

        // Integer.decode parses the amount string and the pattern groups digits by thousands, e.g.
        // "1500000" is shown as "1,500,000".
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        amountText.setText(formatter.format(Integer.decode(request.getAmount())));

        payButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Checks run in order and stop at the first failure: empty field, fewer than 16
                // digits once dashes are removed, a first character of code point 1607, then a
                // PIN2 shorter than 5 or longer than 12 characters.
                if (TextUtils.isEmpty(cardNumberEdit.getText())) {
                    DialogHelper.showToast(getString(R.string.error_empty_pan), FennolinPaymentActivity.this);
                } else if (cardNumberEdit.getText().toString().replace("-", "").length() < 16) {
                    DialogHelper.showToast(getString(R.string.error_pan_length), FennolinPaymentActivity.this);
                } else if (cardNumberEdit.getText().toString().charAt(0) == (char) 1607) {
                    DialogHelper.showToast(getString(R.string.error_pan_empty), FennolinPaymentActivity.this);
                } else if (pin2Text.getText().length() < 5 || pin2Text.getText().length() > 12) {
                    DialogHelper.showToast(getString(R.string.pin_length_error), FennolinPaymentActivity.this);
                } else {
                    // Exactly one of pan and card id carries the card. A number typed in the
                    // new-card dialog sends the full pan with an empty id, and a saved card sends
                    // its id with an empty pan.
                    if (SessionData.isNew) {
                        request.setPan(SessionData.selectedPanStr);
                        request.setCardId("");
                    } else {
                        request.setCardId(SessionData.selectedPanItem.getId());
                        request.setPan("");
                    }


                    request.setPin2(pin2Text.getText().toString());

                    // The keyboard is hidden only when some view holds focus, before the progress
                    // dialog opens.
                    if(getCurrentFocus()!=null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    startPayment();
                }
            }
        });

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // Icon and label come from the package named in the "packagename" extra. An unknown
        // package throws NameNotFoundException, which is caught, leaving the default logo and
        // acceptor text.
        Drawable icon = null;
        try {
            String packageName = getIntent().getStringExtra("packagename");
            if (packageName != null && !packageName.equals(null))
                icon = getPackageManager().getApplicationIcon(packageName);

            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,PackageManager.GET_META_DATA);
            appLabel  = (String) packageManager.getApplicationLabel(applicationInfo);
            acceptorName.setText(appLabel);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        if (icon != null) {
            ((ImageView) findViewById(R.id.applogo)).setImageDrawable(icon);
        }


        // With the flag at 1 the new-card dialog is never opened; only the bank notice is shown.
        addCardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (payvandFlag == 1)
                    showBankRegistrationNotice();
                else {
                    showNewCardDialog();
                }


            }
        });


        EditText cardNumberTxt = (EditText) findViewById(R.id._eticktxtCardNumber);
        cardNumberTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Now we can start the select card activity
                if (cardsLoaded && SessionData.cards == null) {
                    cardsLoaded = false;
                    loadCards(request);
                }
                CardLoadTask cht = new CardLoadTask();
                cht.execute();


            }
        });


    }


    /**
     * Posts the request as JSON to getCards. Results are not returned: they reach the rest of the
     * screen only through SessionData.cards, payvandFlag and cardsLoaded.
     */
    private void loadCards(FennolinRequestPay request) {
        JSONObject jo = JsonHelper.toJsonObject(request);
        // the request body may carry card data, so it is not logged
        Log.d("MainActivity", "request: getCards");

        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, PaymentRequester.PSP_HOST + "/services/libsrv/getCards", jo, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                UserHistory result;
                Gson gson = new Gson();
                result = gson.fromJson(response.toString(), UserHistory.class);
                cardsLoaded = true;
                // An empty result is stored as an empty list rather than null, so the picker task
                // reports "no card" instead of a loading error.
                if (result.getManaPayCardsList().size() > 0) {
                    SessionData.cards = result.getManaPayCardsList();
                    // The flag is refreshed only when at least one card came back. It is stored as
                    // a string so the next onCreate starts with it.
                    if (payvandFlag != result.getFlgPayvand()) {
                        payvandFlag = result.getFlgPayvand();
                        PreferenceHelper.setPreference(FennolinPaymentActivity.this, "flgPayvand", "" + payvandFlag);
                    }

                } else {
                    SessionData.cards = new ArrayList<>();
                }
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!firstLoad)
                    Toast.makeText(FennolinPaymentActivity.this, getString(R.string.error_in_operation), Toast.LENGTH_LONG).show();

                firstLoad = false;
                // On failure cards stays null, which the card field's click handler detects to
                // retry the fetch.
                cardsLoaded = true;

            }
        });

        // A 20-second timeout with no retries, so a failure reaches onErrorResponse after one
        // attempt.
        jor.setRetryPolicy(new DefaultRetryPolicy(
                // set request timeout in milli second
                20 * 1000,
                // set request retry count , here its 0
                0,
                // set backoff multiplier
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        NetRequestQueue.getInstance(FennolinPaymentActivity.this).getRequestQueue(FennolinPaymentActivity.this).add(jor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 10 is the card picker started by CardLoadTask; code 11 is the result screen started
        // by startPayment.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // Shows the picked card masked; any exception, such as a missing selection, is
                // swallowed and leaves the field as it was.
                try {
                    String pan = SessionData.selectedPanItem.getPan();
                    cardNumberEdit.setText(CardHelper.maskCardNumber(pan));
                } catch (Exception e) {
                }

            }

            // When the picker reports a deletion, the field is cleared only if it still shows the
            // masked number of the selected item.
            if (data.getBooleanExtra("pandeleted", false)){
                try {
                    if (cardNumberEdit.getText().toString().equals(CardHelper.maskCardNumber(SessionData.selectedPanItem.getPan()))){
                        cardNumberEdit.setText("");

                    }
                } catch (Exception e) {
                }

            }
        } else if (requestCode == 11) {
            // The service receives the result only after the result screen has closed.
            returnResult();


        }


    }


    /**
     * Shows a progress dialog and sends the request. Accepting that dialog cancels every queued
     * request tagged with the user id, which is the tag PaymentRequester.sendPayment puts on the
     * payment call.
     */
    public void startPayment() {
        DialogHelper.showProgressDialog(this, true, getString(R.string.please_wait), new DialogActionListener() {
            @Override
            public void onAccept() {
                NetRequestQueue.getInstance(FennolinPaymentActivity.this).getRequestQueue(FennolinPaymentActivity.this).cancelAll(request.getUserId());
            }

            @Override
            public void onDecline() {

            }
        });
        PaymentRequester pr = new PaymentRequester();

        pr.sendPayment(request, new IResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handlePaymentResponse((UserPaymentRequestResponse) result);

            }


            // Merges the request's identifiers into the server reply, so the caller gets uuid,
            // amount, terminal, merchant and card number in one object; terminal and merchant
            // become strings by concatenation.
            public void handlePaymentResponse(UserPaymentRequestResponse result) {
                DialogHelper.dismissProgressDialog();
                paymentResponse = result;
                paymentResponse.setUuid(FennolinPaymentActivity.this.request.getUuid());
                paymentResponse.setAmount(FennolinPaymentActivity.this.request.getAmount());
                paymentResponse.setTerminal("" + FennolinPaymentActivity.this.request.getTerminalId());
                paymentResponse.setMerchant("" + FennolinPaymentActivity.this.request.getMerchantId());


                // Follows the same isNew rule as the pay handler, but a saved card contributes its
                // full pan here rather than its id.
                if (SessionData.isNew)
                    paymentResponse.setPan(SessionData.selectedPanStr);
                else
                    paymentResponse.setPan(SessionData.selectedPanItem.getPan());

                Intent intent = new Intent(FennolinPaymentActivity.this, FennolinResultActivity.class);


                // The result screen gets the serialized reply under "reqdata" and the app label,
                // not the package name, under "packagename".
                intent.putExtra("reqdata", new Gson().toJson(result));
                intent.putExtra("packagename", appLabel);
                intent.putExtra("supportnumber", supportNumber);

                startActivityForResult(intent, 11);

            }

            @Override
            public void onError(Exception e, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                DialogHelper.showToast(getString(R.string.error_in_operation), FennolinPaymentActivity.this);
            }
        }, this);

    }


    /**
     * Collects a 16-digit number in four 4-digit fields, moving focus between them as the user
     * types and showing a bank logo once six digits are known.
     */
    public void showNewCardDialog() {
        LayoutInflater li = getLayoutInflater();

        final View newCardView = li.inflate(R.layout.etick_new_card, null);

        Button addCardbutton1 = (Button) newCardView.findViewById(R.id._etickaddCard);
        addCardbutton1.setTypeface(CardHelper.getFont(this, false));

        final EditText[] cardPanFields = new EditText[4];

        cardPanFields[0] = (EditText) newCardView.findViewById(R.id._etickcardpan1);
        cardPanFields[1] = (EditText) newCardView.findViewById(R.id._etickcardpan2);
        cardPanFields[2] = (EditText) newCardView.findViewById(R.id._etickcardpan3);
        cardPanFields[3] = (EditText) newCardView.findViewById(R.id._etickcardpan4);
        final ImageView bankIcon = (ImageView) newCardView.findViewById(R.id._etickbank_icon);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
                // Listeners are removed first because the setText calls below would otherwise
                // re-enter this method.
                for (int j = 0; j < 4; j++)
                    cardPanFields[j].removeTextChangedListener(this);

                for (int j = 0; j < 4; j++) {
                    int charCount = cardPanFields[j].getText().toString().length();
                    // Overflow cascades along the fields in a single pass: pasting "1234567890"
                    // into the first field leaves "1234" there and moves "567890" into the second,
                    // which then keeps "5678" and passes "90" to the third. Extra digits in the
                    // last field are cut off.
                    if (charCount > 4) {
                        String cardNumPart = cardPanFields[j].getText().toString();
                        cardPanFields[j].setText(cardNumPart.substring(0, 4));
                        if (j != 3) {
                            cardPanFields[j + 1].setText(cardNumPart.substring(4));
                            cardPanFields[j + 1].requestFocus();
                            cardPanFields[j + 1].setSelection(cardPanFields[j + 1].getText().toString().length());

                        }

                    }
                    // An empty field after a non-empty one sends focus back to the end of the
                    // previous field, so deleting carries on leftwards.
                    if (charCount == 0) {
                        if (j != 0) {

                            if (cardPanFields[j - 1].getText().toString().length() != 0) {


                                cardPanFields[j - 1].requestFocus();
                                cardPanFields[j - 1].setSelection(cardPanFields[j - 1].getText().toString().length());
                            }

                        }
                    }
                }

                for (int j = 0; j < 4; j++)
                    cardPanFields[j].addTextChangedListener(this);

                // Once six digits exist they are passed to getBankLogo; a non-positive id leaves
                // the current icon unchanged.
                if (cardPanFields[0].getText().toString().length() == 4 && cardPanFields[1].getText().toString().length() >= 2) {
                    int logoID = CardHelper.getBankLogo(cardPanFields[0].getText().toString() +
                            cardPanFields[1].getText().toString());
                    if (logoID > 0) {
                        bankIcon.setBackgroundResource(logoID);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With fewer than six digits the icon goes back to the default.
                if (cardPanFields[0].getText().toString().length() < 4 || cardPanFields[1].getText().toString().length() < 2) {
                    bankIcon.setBackgroundResource(R.drawable.ic_shetab_100px);
                }
            }
        };

        for (int i = 0; i < 4; i++) {
            cardPanFields[i].addTextChangedListener(textWatcher);
            cardPanFields[i].setTypeface(CardHelper.getFont(this, false));
        }


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FennolinPaymentActivity.this);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(newCardView);


        LayoutInflater inflater = this.getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View dialogView = inflater.inflate(R.layout.etick_new_card_title, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id._eticknewcard_title);
        tvTitle.setTypeface(CardHelper.getFont(this, false));
        alertDialogBuilder.setCustomTitle(dialogView);

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        Window window = alertDialog.getWindow();
        if(window!=null)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();


        // Looks up the same button as addCardbutton1; its listener is set after the dialog is
        // shown.
        Button addCardButton = (Button) newCardView.findViewById(R.id._etickaddCard);
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pancode = cardPanFields[0].getText().toString() + cardPanFields[1].getText().toString() +
                        cardPanFields[2].getText().toString() + cardPanFields[3].getText().toString();

                // The number must have 16 digits, and a six-digit prefix for which getBankLogo
                // returns the warning drawable is rejected as wrong.
                if (pancode.length() != 16) {
                    Toast.makeText(FennolinPaymentActivity.this, getString(R.string.input_pan_notcomlete), Toast.LENGTH_SHORT).show();

                } else if (CardHelper.getBankLogo(cardPanFields[0].getText().toString() +
                        cardPanFields[1].getText().toString()) == R.drawable._etickic_warning_black_48px) {
                    Toast.makeText(FennolinPaymentActivity.this, getString(R.string.input_pan_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    if (payvandFlag == 0) {
                        SessionData.selectedPanStr = pancode;
                        SessionData.isNew = true;


                        cardNumberEdit.setText(CardHelper.maskCardNumber(pancode));
                    } else {
                        showBankRegistrationNotice();
                    }
                    // The dialog closes once the number passes both checks, even when the bank
                    // notice was shown instead of using the card.
                    alertDialog.dismiss();

                }
            }
        });
    }


    /**
     * Sends message code 1000 with the response JSON under "resdata". The activity finishes only
     * if the send succeeds; after a RemoteException it stays open.
     */
    public void returnResult() {


        Message message = Message.obtain(null, 1000);
        Bundle bundle = new Bundle();
        bundle.putString("resdata", new Gson().toJson(paymentResponse));
        message.setData(bundle);
        try {
            messenger.send(message);
            finish();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-button notice used when the flag is 1; its button does nothing beyond closing the
     * dialog.
     */
    void showBankRegistrationNotice() {
        DialogHelper.showDialog(this, "\u062a\u0648\u062c\u0647",
                "\u0628\u0631\u0627\u06cc \u062b\u0628\u062a \u06a9\u0627\u0631\u062a \u062c\u062f\u06cc\u062f \u0644\u0637\u0641\u0627 \u0628\u0647 \u0628\u0627\u0646\u06a9 \u062e\u0648\u062f \u0645\u0631\u0627\u062c\u0639\u0647 \u0641\u0631\u0645\u0627\u06cc\u06cc\u062f",
                false, null, "\u0628\u0627\u0634\u0647",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }, null, null, null, null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ties the service binding to this activity's lifetime.
        if(serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Caches the screen's views as fields; the expiry and CVV2 fields are only given fonts in
     * onResume, not read elsewhere.
     */
    private void bindViews() {
        actionBarTitle = (TextView) findViewById(R.id._eticktxtActionbar);
        acceptorName = (TextView) findViewById(R.id._eticktxtAcceptor);
        cardNumberEdit = (EditText) findViewById(R.id._eticktxtCardNumber);
        amountHeader = (TextView) findViewById(R.id._eticktxtAmountHeader);
        amountText = (TextView) findViewById(R.id._eticktxtAmount);
        amountFeeText = (TextView) findViewById(R.id._eticktxtAmountFee);
        pin2Text = (TextView) findViewById(R.id._eticktxtPIN2);
        refuseButton = (Button) findViewById(R.id._etickbtnSelectRefuse);
        payButton = (Button) findViewById(R.id._etickbtnSelectCardPay);
        expDateMonthEdit = (EditText) findViewById(R.id._eticktxtExpDateM);
        expDateYearEdit = (EditText) findViewById(R.id._eticktxtExpDateY);
        cvv2Edit = (EditText) findViewById(R.id._eticktxtCVV2);
    }

    @Override
    protected void onResume() {
        // Fonts are applied again on every resume, including the label views looked up here
        // directly.
        super.onResume();
        actionBarTitle.setTypeface(CardHelper.getFont(this, false));
        acceptorName.setTypeface(CardHelper.getFont(this, false));
        cardNumberEdit.setTypeface(CardHelper.getFont(this, false));
        amountHeader.setTypeface(CardHelper.getFont(this, false));
        amountText.setTypeface(CardHelper.getFont(this, false));
        amountFeeText.setTypeface(CardHelper.getFont(this, false));
        pin2Text.setTypeface(CardHelper.getFont(this, false));
        refuseButton.setTypeface(CardHelper.getFont(this, false));
        payButton.setTypeface(CardHelper.getFont(this, false));
        expDateMonthEdit.setTypeface(CardHelper.getFont(this, false));
        expDateYearEdit.setTypeface(CardHelper.getFont(this, false));
        cvv2Edit.setTypeface(CardHelper.getFont(this, false));
        ((TextView) findViewById(R.id.lblcardnumber)).setTypeface(CardHelper.getFont(this, false));
        ((TextView) findViewById(R.id.lblmerchant)).setTypeface(CardHelper.getFont(this, false));
        ((TextView) findViewById(R.id.lblpin)).setTypeface(CardHelper.getFont(this, false));
        ((TextView) findViewById(R.id.lblCVV2)).setTypeface(CardHelper.getFont(this, false));
        ((TextView) findViewById(R.id.lblExpDate)).setTypeface(CardHelper.getFont(this, false));
    }




    /**
     * Connects the asynchronous getCards callback to the picker: it waits off the main thread for
     * cardsLoaded, then opens the picker on the main thread.
     */
    private class CardLoadTask
            extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return waitForCards(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showCardSelection(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(FennolinPaymentActivity.this, false, getString(R.string.cards_loading), new DialogActionListener() {
                @Override
                public void onAccept() {

                }

                @Override
                public void onDecline() {

                }
            });

        }


        protected Void waitForCards(Void... voids) {
            // Polls every 100 ms with no limit of its own; it depends on getCards setting
            // cardsLoaded on success or on error after its 20-second timeout.
            while (!cardsLoaded) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        protected void showCardSelection(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogHelper.dismissProgressDialog();

            // A null list means the load failed and shows the loading error, an empty list shows
            // "no card", and otherwise the picker opens with the raw request JSON and the flag.
            if (SessionData.cards != null) {
                if (SessionData.cards.size() > 0) {
                    Intent i = new Intent(FennolinPaymentActivity.this, SelectCard.class);
                    i.putExtra("reqdata", requestData);
                    i.putExtra("flgPayvand", payvandFlag);
                    startActivityForResult(i, 10);
                } else {
                    DialogHelper.showToast(getString(R.string.error_no_card_exist), FennolinPaymentActivity.this);
                }
            } else {
                DialogHelper.showToast(getString(R.string.error_in_loading_cards), FennolinPaymentActivity.this);
            }

        }


    }

}
