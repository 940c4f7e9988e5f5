/*
 * Shows a confirmed address with plaque and unit text fields, and rebuilds an AddressField from
 * them. setAddressField fills the views from an AddressField. getAddressField returns a new
 * AddressField that copies the stored values but takes its plaque and unit values from the current
 * text fields. setEnableEditButton must be called before setAddressField, because that call
 * decides both the appended edit word and whether the fields stay editable. Clicking the address
 * area reaches the onEditClicked listener only when editing is enabled.
 */
package ir.veldelor.passenger.widgets.locationview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class LocationConfirmView extends LinearLayout implements View.OnClickListener {

	View		        locationInputView;
	Context 	        context;
	TextView            rightHint;
	EditText            etPlaque;
	EditText            etUnit;
	AddressField        addressField = new AddressField();
	View                vContentAddress;
	ChistaTextView      etLocationMainPart;
	ChistaTextView      etLocationMainPartEdit;
	String strRightHint = "";
	onEditClicked	onEditListenerCallBack;

	/**
	 * This flag is read by setAddressField, getAddresWithEditWord and edited; changing it later
	 * does not restyle text already set.
	 */
	private boolean isEnableEditButton;

	public interface onEditClicked {
		void onClickEdit(LocationConfirmView view);
	}

	public AddressField getAddressField() {
		// Each call builds a new AddressField from the stored one and replaces it, so a later call
		// starts from these values. One argument is always the empty string.
		addressField = new AddressField(addressField.getId(),addressField.getAddress(),
				addressField.getSuggestAddress(),addressField.getMapAddress(),
				addressField.getConfirmAddress(),addressField.getFullAddress(),
				etPlaque.getText().toString(),
				"",addressField.getProvince(),addressField.getCity()
					,addressField.getName(),etUnit.getText().toString(),addressField.getLatLng());
		return addressField;
	}

	public void setAddressField(AddressField addressField) {
		this.addressField = addressField;
		// The displayed text is the confirm address, prefixed by strRightHint and followed by the
		// edit word when editing is enabled.
		etLocationMainPart.setText(getAddresWithEditWord(addressField.getConfirmAddress()));

		etPlaque.setText(addressField.getPlaque());
		etUnit.setText(addressField.getDescription());

		// This only disables the fields. Nothing in this class enables them again, so a later call
		// with editing enabled leaves them disabled.
		if (!isEnableEditButton){
			etPlaque.setEnabled(false);
			etUnit.setEnabled(false);
		}
	}

	public void setEnableEditButton(boolean isEnable){
		this.isEnableEditButton= isEnable;
	}


	private Spannable getAddresWithEditWord(String strText){
		// subText is the fixed word appended after the address when editing is enabled.
		String subText = "ویرایش";
		// strRightHint is " " once a non-empty right hint was set, and "" otherwise.
		String fulltext = strRightHint + strText + " " + subText;

		Spannable wordtoSpan ;
		if (!isEnableEditButton){
			wordtoSpan = new SpannableString(strRightHint + strText);
		}
		else{
			wordtoSpan= new SpannableString(fulltext);
			// Example: with a right hint set and strText "Main St", fulltext starts with " Main St
			// ", so i is 9 and the span starts at the appended word.
			int i = fulltext.indexOf(subText);
			// The span colors the word with the transparent color resource, from i to i plus the
			// word's length.
			wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTransparent)), i, i+subText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return wordtoSpan;
	}

	public LocationConfirmView(Context context) {
		super(context);
		init(context);
	}

	public LocationConfirmView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
		handleAttrs(context, attrs);
	}

	public LocationConfirmView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		handleAttrs(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public LocationConfirmView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
		handleAttrs(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		JApplication.getBus().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		JApplication.getBus().unregister(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.content_address:
				edited();
				break;
		}
	}

	public void edited() {
		if (isEnableEditButton){
			// Without a registered listener, a click does nothing.
			if (onEditListenerCallBack != null) onEditListenerCallBack.onClickEdit(LocationConfirmView.this);
		}
	}


	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without attaching, then added explicitly at the end of init.
		locationInputView = inflater.inflate(R.layout.location_confirm_view, this, false);
		rightHint = (TextView) locationInputView.findViewById(R.id.right_hint);
		etLocationMainPart = (ChistaTextView) locationInputView.findViewById(R.id.et_location_main_part);
		etLocationMainPartEdit = (ChistaTextView) locationInputView.findViewById(R.id.et_location_main_part_edit);
		etPlaque = (EditText) locationInputView.findViewById(R.id.et_plaque);
		etUnit = (EditText) locationInputView.findViewById(R.id.et_unit);
		vContentAddress = locationInputView.findViewById(R.id.content_address);

		vContentAddress.setOnClickListener(this);

		addView(locationInputView);
	}

	private void handleAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LocationInputView, 0, 0);
		try {
			// Reads the right hint and main-part hint from indexes 0 and 1 and a boolean from
			// index 5, defaulting to true. Exceptions are ignored and the array is still recycled.
			setRightHint(ta.getString(0));
			setLocationMainPart(ta.getString(1));
			setSelectedMode(ta.getBoolean(5, true));
		} catch (Exception ignored) {
		}
		ta.recycle();
	}
	private void setLocationMainPart(String hint) {
		if(!TextUtils.isEmpty(hint)) {
			// Sets the hint, not the text, so setAddressField's text replaces its display.
			etLocationMainPart.setHint(hint);
		}
	}

	public void setRightHint(String hint) {
		if(!TextUtils.isEmpty(hint)) {
			// This space becomes the prefix in getAddresWithEditWord, but only for text set after
			// this call.
			strRightHint = " ";
			rightHint.setText(hint);
		}
	}

	private void log(String log) {
		LogUtils.d("login", "LocationInput::::: " + log);
	}


	public void setSelectedMode(boolean isSelected) {
	}

	public void setOnEditListener(onEditClicked listener){
		// Holds a single listener, so a new one replaces the previous one.
		this.onEditListenerCallBack = listener;
	}

	public ChistaTextView getEtLocationMainPartEdit() {
		return etLocationMainPartEdit;
	}

}
