/*
 * An address text field that debounces typing before posting suggestion requests on the shared
 * event bus, and that reacts to bus events for speech results and keyboard display. Each text
 * change goes through the watcher, which toggles the clear button and calls handleSuggestRequest.
 * That method stamps the time and starts at most one self-reposting runnable, which waits until
 * the text has been unchanged for more than waitTime ms and has at least three characters. The
 * view registers on the bus when attached and unregisters when detached. Setting isProgramSet
 * suppresses the watcher during programmatic edits.
 */
package ir.veldelor.passenger.widgets.locationview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.utils.LogUtils;

import java.util.Date;
import java.util.Timer;

public class AddressInputView extends LinearLayout implements View.OnClickListener {

	View		   addressInputView;
	Context        context;
	EditText       etAddress;
	TextView       rightHint;
	View           clear;
	Timer          suggestTimer;
	/**
	 * Holds the time of the latest text change, in epoch milliseconds; the polling runnable
	 * compares the current time against it.
	 */
	long           lastUpdate        = 0;
	int            waitTime          = 500;
	/**
	 * This is true while a polling runnable is pending, which stops a second one from starting.
	 * Clearing it makes the pending runnable return on its next run.
	 */
	boolean        isRunning         = false;
	/**
	 * Holds the boolean result of Handler.post, not a Handler.
	 */
	boolean        handler;
	/**
	 * While this is true, text changes neither toggle the clear button nor trigger suggestions.
	 */
	boolean        isProgramSet;

	public AddressInputView(Context context) {
		super(context);
		init(context);
	}

	public AddressInputView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
		handleAttrs(context, attrs);
	}

	public AddressInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		handleAttrs(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public AddressInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
		handleAttrs(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		suggestTimer = new Timer();
		G.getBus().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// suggestTimer is created only in onAttachedToWindow, so detach relies on an earlier
		// attach.
		suggestTimer.cancel();
		G.getBus().unregister(this);
	}

	@Subscribe
	public void answerAvailable(OttoToken event) {
		switch (event.getAction()) {
			case SPEECH_RES:
				etAddress.setText(G.DATA_FIELD.getSpeechText());
				// The speech text is reset after use so a later SPEECH_RES does not apply it
				// again.
				G.DATA_FIELD.setSpeechText("");
				// Moves the caret to the end of the inserted text.
				etAddress.setSelection(etAddress.getText().length());
				break;
			case KEYBOARD_SHOW:
				setFocusToEditText(etAddress);
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.clear:
				clear();
				break;
		}
	}

	public void clear() {
		etAddress.setText("");
		clear.setVisibility(GONE);
		etAddress.requestFocus();
		// The empty request is posted at once and does not go through the debounce.
		G.getBus().post(new OttoToken(BusActionEnum.SUGGEST_REQUEST, ""));
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addressInputView = inflater.inflate(R.layout.address_input_view, this, false);
		rightHint = (TextView) addressInputView.findViewById(R.id.right_hint);
		etAddress = (EditText) addressInputView.findViewById(R.id.et_location_main_part);
		clear = addressInputView.findViewById(R.id.clear);
		clear.setVisibility(GONE);
		clear.setOnClickListener(this);

		etAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!isProgramSet()) {
					String strEditText = s.toString();
					if(strEditText.isEmpty()) {
						clear.setVisibility(GONE);
						// With empty text, handleSuggestRequest stops any polling and posts
						// SELECT_ADDRESS_LOADING_DONE instead of a suggestion request.
						handleSuggestRequest();
					}
					else {
						clear.setVisibility(VISIBLE);
						handleSuggestRequest();
					}
				}
			}
		});
		addView(addressInputView);
	}

	private void handleAttrs(Context context, AttributeSet attrs) {
		// Reads styleable indexes 0 and 1 as the right hint and the edit-text hint. Any exception
		// is swallowed, and the array is still recycled.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LocationInputView, 0, 0);
		try {
			setRightHint(ta.getString(0));
			setEditTextHint(ta.getString(1));
		} catch (Exception e) {
		}
		ta.recycle();
	}

	private void setEditTextHint(String hint) {
		if(!TextUtils.isEmpty(hint)) {
			etAddress.setHint(hint);
		}
	}

	/**
	 * Empty strings are ignored, so this cannot clear the field; clear() does that. Unless
	 * isProgramSet is true, the new text also triggers the suggestion flow.
	 */
	public void setEditText(String hint) {
		if(!TextUtils.isEmpty(hint)) {
			etAddress.setText(hint);
		}
	}

	public void setRightHint(String hint) {
		if(!TextUtils.isEmpty(hint)) {
			rightHint.setText(hint);
		}
	}

	private void handleSuggestRequest() {
		log("call handleSuggestRequest");
		// Every keystroke pushes lastUpdate forward, which extends the wait of a runnable that is
		// already pending.
		lastUpdate = new Date().getTime();
		if(isEmptyLocationMain()) {
			isRunning = false;
			log("call handleSuggestRequest > SELECT_ADDRESS_LOADING_DONE");
			G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING_DONE, null));
		}
		else if(!isRunning) {
			isRunning = true;
			log("call handleSuggestRequest running");
			// Re-checks until typing has paused for waitTime before requesting suggestions
			handler = new Handler().post(new Runnable() {
				@Override
				public void run() {
					if(!isRunning) {
						return;
					}
					long nowTime = new Date().getTime();
					log("nowTime - lastUpdate > waitTime : " + (nowTime - lastUpdate > waitTime));
					// Example: the last keystroke is at t=1000. A check at t=1400 gives 400, which
					// is not more than 500, so it reposts. A check at t=1900 gives 900, which is
					// more than 500, so with text "abc" it posts the request. Shorter text keeps
					// reposting every 500 ms until the text grows or becomes empty.
					if(nowTime - lastUpdate > waitTime && getMainAddress().length() >= 3) {
						G.getBus().post(new OttoToken(BusActionEnum.SUGGEST_REQUEST, getMainAddress()));
						isRunning = false;
					}
					else {
						// Uses this view's postDelayed, so later checks run on the UI thread until
						// the runnable posts or sees isRunning false.
						postDelayed(this, waitTime);
					}
				}

			});
		}
	}

	private void log(String log) {
		LogUtils.d("login", "LocationInput::::: " + log);
	}

	public void setFocusToEditText(EditText et) {
		et.requestFocus();
		et.setSelection(et.getText().length());
	}

	public boolean isEmptyLocationMain() {
		// Measures the editable's character count directly, without building a String.
		return etAddress.length() == 0;
	}

	public String getMainAddress() {
		return etAddress.getText().toString();
	}

	public boolean isProgramSet() {
		return isProgramSet;
	}

	public void setProgramSet(boolean programSet) {
		isProgramSet = programSet;
	}

	public TextView getRightHint() {
		return rightHint;
	}
}
