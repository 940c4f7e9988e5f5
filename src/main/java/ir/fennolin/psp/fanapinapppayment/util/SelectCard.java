/*
 * Activity that lists the saved cards in SessionData.cards so the user can pick one to pay with or
 * delete one. It needs a JSON "reqdata" extra, parsed into FennolinRequestPay, and finishes at
 * once without it. An optional "flgPayvand" flag is passed to the adapter. Picking a card stores
 * it in SessionData.selectedPanItem and returns RESULT_OK, and every other exit returns
 * RESULT_CANCELED. Each result carries a "pandeleted" boolean telling the caller whether any card
 * was removed. Deleting goes through a confirm panel inside the activity, then a POST to delCards.
 * On result code 0 the card is removed from SessionData.cards and the list is refreshed, which
 * closes the screen once the list is empty.
 */
package ir.fennolin.psp.fanapinapppayment.util;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import ir.fennolin.psp.fanapinapppayment.R;
import ir.fennolin.psp.fanapinapppayment.model.CardItemModel;
import ir.fennolin.psp.fanapinapppayment.model.FennolinRequestPay;
import ir.fennolin.psp.fanapinapppayment.model.SessionData;
import ir.fennolin.psp.fanapinapppayment.model.UserHistory;
import ir.fennolin.psp.fanapinapppayment.networking.NetRequestQueue;

import org.json.JSONObject;

public class SelectCard extends ListActivity {
    ListView listView;

    /**
     * Set to true after any successful delete and reported in every result as "pandeleted", so the
     * caller knows to reload its cards.
     */
    boolean cardDeleted;
    RelativeLayout dialogLayout;
    Button okButton;
    Button cancelButton;
    /**
     * The card chosen for removal. setRemoveDialog sets it, and deleteSelectedCard and the success
     * handler read it.
     */
    CardItemModel selectedCard;
    FennolinRequestPay requestPay;
    /**
     * Passed to CardListAdapter as its layout mode, where 1 hides the edit icon in each row.
     */
    int flgPayvand;

    /**
     * The activity lifecycle handler
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etick_activity_select);
        dialogLayout = (RelativeLayout) findViewById(R.id._etickRemove_Layout_Dialog);
        selectedCard = null;
        cardDeleted = false;
        // Initialize cards list
        listView = (ListView) findViewById(android.R.id.list);
        // Consuming ACTION_MOVE blocks touch scrolling of the list while taps still reach the
        // rows.
        listView.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        listView.setScrollContainer(false);
        okButton = (Button) findViewById(R.id._etickremove_OK);
        cancelButton = (Button) findViewById(R.id._etickremove_Cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the panel and rebuilds the adapter, so every row is inflated again
                // from its layout.
                setRemoveDialog(View.GONE, null);
                refreshCards();
            }
        });
        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TypedArray background = SelectCard.this.obtainStyledAttributes(new int[]{
                        android.R.attr.selectableItemBackground});
                background.getResourceId(0, 0);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        cancelButton.setTextColor(Color.RED);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        cancelButton.setTextColor(Color.WHITE);
                        break;
                    }
                }

                // Returning false lets the click listener still run after the text colour changes.
                return false;
            }
        });

        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TypedArray background = SelectCard.this.obtainStyledAttributes(new int[]{
                        android.R.attr.selectableItemBackground});
                background.getResourceId(0, 0);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        okButton.setTextColor(Color.GREEN);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        okButton.setTextColor(Color.WHITE);
                        break;
                    }
                }

                return false;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete is started before the panel is hidden, and its network work finishes
                // later on its own.
                deleteSelectedCard();
                setRemoveDialog(View.GONE, null);
            }
        });

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.select_activity_main_layout);
        // Any tap that reaches the root layout closes the screen as a cancel and still reports
        // whether a card was deleted.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("pandeleted", cardDeleted);
                setResult(RESULT_CANCELED, returnIntent);

                finish();
            }
        });

        String reqData = getIntent().getStringExtra("reqdata");
        flgPayvand = getIntent().getIntExtra("flgPayvand",0);
        // reqdata is the only required extra. Without it the activity shows an error toast and
        // finishes as cancelled.
        if (reqData != null) {
            Gson gson = new Gson();
            requestPay = gson.fromJson(reqData, FennolinRequestPay.class);
        } else {
            Toast.makeText(this, "Error Application", Toast.LENGTH_SHORT).show();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("pandeleted", cardDeleted);
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
    }

    private void deleteSelectedCard() {
        // The card ID is written into the request object parsed in onCreate, and that object is
        // then sent as the delete request body.
        requestPay.setCardId(selectedCard.getId());

        // Passing false makes the spinner non-cancelable by the back key. The listener's onAccept
        // would cancel queued requests tagged with the user ID.
        DialogHelper.showProgressDialog(SelectCard.this, false, getString(R.string.cards_loading), new DialogActionListener() {
            @Override
            public void onAccept() {
                NetRequestQueue.getInstance(SelectCard.this).getRequestQueue(SelectCard.this).cancelAll(requestPay.getUserId());
            }

            @Override
            public void onDecline() { }
        });

        JSONObject jsonObject = JsonHelper.toJsonObject(requestPay);
        // POSTs requestPay, converted to JSON, to the delCards path on PSP_HOST.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ir.fennolin.psp.fanapinapppayment.request.PaymentRequester.PSP_HOST + "/services/libsrv/delCards", jsonObject, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Volley's untyped listener hands back an Object, which is cast to the JSONObject
                // that JsonObjectRequest delivers.
                handleDeleteResponse((JSONObject) response);
            }

            public void handleDeleteResponse(JSONObject response) {
                DialogHelper.dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    UserHistory userHistory = gson.fromJson(response.toString(), UserHistory.class);
                    // Success needs a response that parses and has resCode 0. A null or
                    // non-numeric resCode throws, and the catch reports it as a failed delete.
                    if (userHistory != null && Integer.parseInt(userHistory.getResCode()) == 0) {
                        // If selectedCard is not found in the list, indexOf returns -1 and remove
                        // throws, which ends in the failure toast.
                        SessionData.cards.remove(SessionData.cards.indexOf(selectedCard));
                        cardDeleted = true;
                        Toast.makeText(SelectCard.this, SelectCard.this.getString(R.string.delete_card_OK), Toast.LENGTH_LONG).show();
                        // Refreshing after a removal finishes the activity if that was the last
                        // card.
                        refreshCards();
                    } else {
                        Toast.makeText(SelectCard.this, SelectCard.this.getString(R.string.delete_card_failed), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SelectCard.this, SelectCard.this.getString(R.string.delete_card_failed), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog();
                Toast.makeText(SelectCard.this, SelectCard.this.getString(R.string.error_in_operation), Toast.LENGTH_LONG).show();
            }
        });
        // Uses a 20-second timeout with zero retries, so a slow server leads to one error callback
        // rather than a repeated delete.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        NetRequestQueue.getInstance(SelectCard.this).getRequestQueue(SelectCard.this).add(request);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the removal panel, and a later back leaves with RESULT_CANCELED.
        if (dialogLayout.getVisibility() == View.VISIBLE) {
            dialogLayout.setVisibility(View.GONE);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("pandeleted", cardDeleted);
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id._etickcardview_pan_removal)).setTypeface(CardHelper.getFont(this, false));
        ((TextView) findViewById(R.id._etickremove_question)).setTypeface(CardHelper.getFont(this, false));
        ((TextView) findViewById(R.id.choose_your_card)).setTypeface(CardHelper.getFont(this, false));
        okButton.setTypeface(CardHelper.getFont(this, false));
        cancelButton.setTypeface(CardHelper.getFont(this, false));
        // Rebuilding the list here picks up any changes made to SessionData.cards while the
        // activity was away. An empty list finishes the activity at once.
        refreshCards();
    }

    private void refreshCards() {
        // Each refresh sets a new adapter over the shared list rather than notifying the old one.
        CardListAdapter cardAdapter = new CardListAdapter(this, SessionData.cards,flgPayvand);
        setListAdapter(cardAdapter);
        if(SessionData.cards.size() <=0){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("pandeleted", cardDeleted);
            setResult(RESULT_CANCELED, returnIntent);
            finish();

        }
    }

    /**
     * Sets a CardItemModel object as the activity result and finishes the activity
     *
     * @param panItem the selected PAN to pass back as the result of the activity
     */
    public void selectCard(CardItemModel panItem) {

        // Records the chosen card as an existing one, not a newly entered one, for the caller to
        // read from SessionData.
        SessionData.selectedPanItem = panItem;
        SessionData.isNew = false;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("pandeleted", cardDeleted);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Called by the cancel and OK buttons and by the adapter's row buttons. A null card only
     * changes visibility and keeps the previous selection, which OK then deletes.
     */
    public void setRemoveDialog(int visibility, CardItemModel selectedCard) {
        dialogLayout.setVisibility(visibility);
        if (selectedCard != null) {
            this.selectedCard = selectedCard;
            ((TextView) findViewById(R.id._etickcardview_pan_removal)).setText(CardHelper.maskCardNumber(selectedCard.getPan()));
            int bankRes = CardHelper.getBankLogo(selectedCard.getPan());
            // The logo is set only for a positive resource ID, and otherwise the icon is left as
            // it was.
            if (bankRes > 0) {
                ((ImageView) findViewById(R.id._etickcardview_icon)).setImageResource(bankRes);
            }
        }
    }
}
