/*
 * Shows one stop of a ride (origin, middle or destination) as a row that combines a marker icon, a
 * "from"/"to" label and the address with editable plaque and description fields. init inflates the
 * layout and caches its children. setOriginView, setDestView and setMiddleView style the row and
 * then pass the field to setAddressField. That method renders the address as a span with trailing
 * button text. getAddressField later folds the user's edits back into the stored AddressField. The
 * view is registered on the application bus only while it is attached to a window.
 */
package ir.veldelor.passenger.widgets.locationview;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.DashedLine;

public class LocationConfirmViewNew extends LinearLayout {

    Context context;
    AddressField addressField = new AddressField();
    /**
     * Only ever passed to setAddressField as its second argument, so it decides whether the delete
     * text is appended to the address.
     */
    private boolean isEnableDeleteButton = false;

    private boolean isEnableEditButton = true;

    View locationInputView;
    ChistaTextView txtEdit, txtDelete, txtSeperator, etLocationMainPart;
    TextView rightHint;
    DashedLine dashedLine;
    View line;
    ImageView imgIcon;
    EditText etPlaque, etDest;

    /**
     * Set to one space once a non-empty right hint is given; it prefixes the address text built in
     * getAddresWithEditWord and is never reset to empty here.
     */
    String strRightHint = "";

    public LocationConfirmViewNew(Context context) {
        super(context);
        init(context);
    }

    public LocationConfirmViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        handleAttrs(context, attrs);
    }

    public LocationConfirmViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        handleAttrs(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LocationConfirmViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        handleAttrs(context, attrs);
    }

    /**
     * Rebuilds the stored field from its own getters, with the current text of etPlaque and etDest
     * replacing those arguments and one string argument passed empty. The result also replaces
     * addressField, so later calls start from the edited copy; the + "" turns each Editable into a
     * String.
     */
    public AddressField getAddressField() {
        this.addressField = new AddressField(addressField.getId(),
                addressField.getAddress(),
                addressField.getSuggestAddress(),
                addressField.getMapAddress(),
                addressField.getConfirmAddress(),
                addressField.getFullAddress(),
                etPlaque.getText() + "",
                "",
                addressField.getProvince(),
                addressField.getCity(),
                addressField.getName(),
                etDest.getText() + "",
                addressField.getLatLng());

        return addressField;
    }

    public void setAddressField(AddressField addField, boolean visibleVictual) {
        try {
            this.addressField = addField;

            // Picks the first non-empty text in the order confirm, suggest, address; for example,
            // an empty confirm address and a suggest address of "X" show "X".
            String strAddress;
            if (!TextUtils.isEmpty(addField.getConfirmAddress()))
                strAddress = addField.getConfirmAddress();
            else if (!TextUtils.isEmpty(addField.getSuggestAddress()))
                strAddress = addField.getSuggestAddress();
            else
                strAddress = addField.getAddress();

            etLocationMainPart.setText(getAddresWithEditWord(strAddress, visibleVictual));
            etPlaque.setText(addField.getPlaque());
            etDest.setText(addField.getDescription());
            // This only disables the inputs, so the edit flag has to be set before this call to
            // take effect.
            if (!isEnableEditButton) {
                etPlaque.setEnabled(false);
                etDest.setEnabled(false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Drops one trailing character when it matches the first constant, otherwise drops a
     * two-character suffix that matches the second. The suffix check reads the last two
     * characters, so input must have at least two characters unless it ends in the first constant.
     */
    public String method(String str) {
        if (str.charAt(str.length() - 1) == '\u060c')
            str = str.substring(0, str.length() - 1);
        else if (str.substring(str.length() - 2, str.length()).equals("\u060c "))
            str = str.substring(0, str.length() - 2);
        return str;
    }

    public void setEnableEditButton(boolean isEnableEditButton) {
        this.isEnableEditButton = isEnableEditButton;
    }

    // Appends the edit (and optionally delete) words in a transparent colour, leaving room for the buttons over them
    private Spannable getAddresWithEditWord(String strAddress, boolean visibleVictual) {
        Spannable wordtoSpan;
        if (!isEnableEditButton) {
            wordtoSpan = new SpannableString(strRightHint + strAddress);
        } else {
            String strBtns = "\u0648\u06cc\u0631\u0627\u06cc\u0634";
            if (visibleVictual)
                strBtns = "\u0648\u06cc\u0631\u0627\u06cc\u0634 | \u062d\u0630\u0641";
            // Example: with a right hint set and the address "Main St", fulltext is " Main St "
            // followed by the 6-character button text, giving a length of 15 and a span over [9,
            // 15). With the delete part added, the button text is 12 characters long.
            String fulltext = strRightHint + strAddress + " " + strBtns;
            wordtoSpan = new SpannableString(fulltext);
            // Takes the last match, so the span lands on the appended button text even when the
            // address contains it.
            int index = fulltext.lastIndexOf(strBtns);
            wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTransparent)),
                    index, index + strBtns.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return wordtoSpan;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairing register here with unregister on detach keeps the view subscribed only while it
        // is on screen. This way a detached view is not kept alive by the bus.
        JApplication.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JApplication.getBus().unregister(this);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with attachToRoot false returns the inflated root itself, so the findViewById
        // calls below search it, and addView then attaches it once.
        locationInputView = ((LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.location_confirm_view_new, this, false);
        rightHint = locationInputView.findViewById(R.id.right_hint);
        etLocationMainPart = locationInputView.findViewById(R.id.et_location_main_part);
        txtEdit = locationInputView.findViewById(R.id.txt_edit);
        txtDelete = locationInputView.findViewById(R.id.txt_delete);
        txtSeperator = locationInputView.findViewById(R.id.seperator);
        etPlaque = locationInputView.findViewById(R.id.et_plaque);
        etDest = locationInputView.findViewById(R.id.et_dest);
        imgIcon = locationInputView.findViewById(R.id.img_icon);
        dashedLine = locationInputView.findViewById(R.id.dash_line);
        line = locationInputView.findViewById(R.id.chista_marker_v_line);

        // Every setter in this class dereferences these cached children, so init must run before
        // handleAttrs or any view-styling call.
        this.addView(locationInputView);
    }

    private void handleAttrs(Context context, AttributeSet attrs) {
        // Reads the LocationInputView styleable by index: 0 is the right hint, 1 is the main-part
        // hint, and 5 is a boolean that defaults to true.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.LocationInputView, 0, 0);
        try {
            setRightHint(ta.getString(0));
            setLocationMainPart(ta.getString(1));

            boolean selectedMode = ta.getBoolean(5, true);
            setSelectedMode(selectedMode);

        } catch (Exception e) {

        } finally {
            invalidate();
            requestLayout();
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            ta.recycle();
        }
    }

    private void setLocationMainPart(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            etLocationMainPart.setHint(tag);
        }
    }

    public void setSelectedMode(boolean selected) {
    }

    public void setRightHint(String tag) {
        // An empty or null tag leaves both the label and strRightHint unchanged.
        if (!TextUtils.isEmpty(tag)) {
            strRightHint = " ";
            rightHint.setText(tag);
        }
    }

    private void log(String msg) {
        LogUtils.d("login", "LocationInput::::: " + msg);
    }

    public ChistaTextView getTxtEdit() {
        return txtEdit;
    }

    public ChistaTextView getTxtDelete() {
        return txtDelete;
    }

    public EditText getEtPlaque() {
        return etPlaque;
    }

    public EditText getEtDest() {
        return etDest;
    }

    /**
     * The origin never offers delete, so false is passed and only the edit text is appended.
     * During a trip txtEdit is hidden, yet its text is still appended to the address if editing is
     * enabled.
     */
    public void setOriginView(AddressField field, boolean isOnTrip) {
        isEnableDeleteButton = false;
        imgIcon.setImageResource(R.drawable.ic_circle_24dp);
        imgIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorMarkerFrom));
        dashedLine.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        txtEdit.setVisibility(isOnTrip ? GONE : VISIBLE);
        txtDelete.setVisibility(GONE);
        txtSeperator.setVisibility(GONE);
        setRightHint(getResources().getString(R.string.from));
        setAddressField(field, isEnableDeleteButton);
    }

    public void setDestView(AddressField field, boolean isLastFilled, boolean isOneDestination) {

        // Delete is offered only when there is more than one destination. The same flag controls
        // the txtDelete and separator visibility below.
        isEnableDeleteButton = !isOneDestination;

        imgIcon.setImageResource(R.drawable.ic_circle_24dp);
        imgIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorRed));
        // The dashed connector is hidden for the last filled stop and shown otherwise.
        dashedLine.setVisibility(isLastFilled ? GONE : VISIBLE);
        line.setVisibility(View.GONE);
        txtEdit.setVisibility(VISIBLE);
        txtDelete.setVisibility(isOneDestination ? GONE : VISIBLE);
        txtSeperator.setVisibility(isOneDestination ? GONE : VISIBLE);
        setRightHint(getResources().getString(R.string.to));
        setAddressField(field, isEnableDeleteButton);

    }

    public void setMiddleView(AddressField field) {
        isEnableDeleteButton = false;
        // setMargins takes pixels, so the icon gets 5 px above and below. This layout change stays
        // on the view if it is later restyled as an origin or destination.
        MarginLayoutParams mlpIcon = (MarginLayoutParams) imgIcon.getLayoutParams();
        mlpIcon.setMargins(0, 5, 0, 5);
        imgIcon.setLayoutParams(mlpIcon);

        imgIcon.setImageResource(R.drawable.ic_marker_middle_large);
        dashedLine.setVisibility(View.GONE);
        line.setVisibility(VISIBLE);
        txtEdit.setVisibility(VISIBLE);
        txtDelete.setVisibility(GONE);
        txtSeperator.setVisibility(GONE);
        setRightHint(getResources().getString(R.string.to));
        setAddressField(field, isEnableDeleteButton);
    }
}
