/*
 * ListView adapter that draws each CardItemModel as a row with a masked number, a bank logo, an
 * edit toggle and a delete button. Taps are sent back to the hosting activity. The context passed
 * in must be a SelectCard, because the row listeners cast it to call selectCard and
 * setRemoveDialog. The adapter keeps the caller's list object itself, so removals made elsewhere
 * show up on the next redraw.
 */
package ir.fennolin.psp.fanapinapppayment.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.fennolin.psp.fanapinapppayment.R;
import ir.fennolin.psp.fanapinapppayment.model.CardItemModel;

import java.util.ArrayList;

public class CardListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<CardItemModel> cards;
    /**
     * A value of 1 hides the edit icon in every row, and any other value leaves it visible.
     */
    private int layoutMode;
    /**
     * CardListAdapter class constructor
     *
     * @param context    the adapter context
     * @param cards      the card list
     * @param layoutFlag when 1, the edit icon is hidden
     */
    public CardListAdapter(Context context, ArrayList<CardItemModel> cards,int layoutFlag) {
        this.context = context;
        this.cards = cards;
        this.layoutMode = layoutFlag;
    }

    /**
     * Returns the card list size
     */
    @Override
    public int getCount() {
        return cards.size();
    }

    /**
     * Returns the card at the given position
     */
    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    /**
     * Returns the ID of the card at the given position
     */
    @Override
    public long getItemId(int position) {
        // Card IDs are strings parsed with Long.decode, so "0x1F" is read as hex and "010" as
        // octal. A non-numeric ID throws NumberFormatException.
        return Long.decode(cards.get(position).getId());
    }

    /**
     * Returns the card view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // reused.
        final View row = inflater.inflate(R.layout.etick_card_item, parent, false);

        if (layoutMode == 1) {
            ((ImageView) row.findViewById(R.id.edit)).setVisibility(View.GONE);
        }


        // Set the card mask number text
        TextView cardTextView = (TextView) row.findViewById(R.id._etickcardview_title);
        cardTextView.setText(CardHelper.maskCardNumber(cards.get(position).getPan()));
        cardTextView.setTypeface(CardHelper.getFont(context, false));
        // Show the corresponding bank icon
        int backId = CardHelper.getBankLogo(cards.get(position).getPan());

        // The bank icon background is set only for a positive resource ID. getBankLogo returns a
        // default drawable for unknown prefixes.
        if (backId > 0) {
            ((ImageView) row.findViewById(R.id._etickcardview_icon_bank)).setBackgroundResource(backId);
        }

        final LinearLayout deletePanLayout = (LinearLayout) row.findViewById(R.id._etickcardview_icon_trash);
        LinearLayout editIconLayout = (LinearLayout) row.findViewById(R.id._etickcardview_icon_option);

        // Set the row selection background toggles
        row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout cardRow = (RelativeLayout) row.findViewById(R.id._etickrow);

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    cardRow.setBackgroundColor(context.getResources().getColor(R.color._eticklight_gray));
                else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                    cardRow.setBackgroundColor(Color.WHITE);

                // Returning false lets the event carry on, so the row's click listener still fires
                // after the highlight changes.
                return false;
            }
        });

        // A tap on the row hands its card to SelectCard.selectCard, which stores the card and
        // finishes the activity.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectCard) context).selectCard(cards.get(position));
            }
        });

        editIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit icon toggles this row's delete button. Hiding it also hides the
                // activity's removal panel and passes null, so the previously chosen card stays
                // selected.
                if (deletePanLayout.getVisibility() == View.VISIBLE) {
                    deletePanLayout.setVisibility(View.GONE);
                    ((SelectCard) context).setRemoveDialog(View.GONE, null);
                } else {
                    deletePanLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opens the activity's removal panel for this row's card. The delete itself runs only
        // after the user confirms in that panel.
        deletePanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectCard) context).setRemoveDialog(View.VISIBLE, cards.get(position));
            }
        });

        return row;
    }
}
