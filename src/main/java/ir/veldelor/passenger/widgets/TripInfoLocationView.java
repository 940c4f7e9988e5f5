/*
 * Shows one stop of a trip as a row: it inflates a layout, puts the location text in it, and
 * styles an icon and a connector line by whether the stop is the origin, a middle stop or the
 * destination. Only the (Context, String, boolean, boolean) constructor runs init. The
 * attribute-set constructors leave the row empty and its child fields null.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.veldelor.passenger.R;

public class TripInfoLocationView extends LinearLayout {

	View   tripInfoLocationView;
	Context       context;
	ChistaTextView etLocationMainPart;
	ImageView        imgIcon;
	View             line;

	public TripInfoLocationView(Context context, String locationPart, boolean isFrom, boolean isMiddle) {
		super(context);


		init(context, locationPart, isFrom, isMiddle);

	}

	public TripInfoLocationView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public TripInfoLocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public TripInfoLocationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * isOrigin is checked first, so it wins over isMiddle. For example, isOrigin=true and
	 * isMiddle=true gives origin styling, and both false gives destination styling.
	 */
	private void init(Context context, String locationPart, boolean isOrigin, boolean isMiddle) {
		// The context must be stored before the style methods run, since setOriginView and
		// setDestView read it for colors.
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with attachToRoot false so this parent's layout params apply. It
		// is attached explicitly by addView at the end of init.
		tripInfoLocationView = inflater.inflate(R.layout.trip_info_location_view, this, false);
		etLocationMainPart = (ChistaTextView) tripInfoLocationView.findViewById(R.id.et_location_main_part);
		imgIcon = (ImageView) tripInfoLocationView.findViewById(R.id.img_icon);
		line = (View) tripInfoLocationView.findViewById(R.id.chista_marker_v_line);
		etLocationMainPart.setText(locationPart);
		if(isOrigin) {
			setOriginView();
		}
		else if(isMiddle) {
			setMiddleView();
		}
		else {
			setDestView();
		}
		addView(tripInfoLocationView);
	}

	private void setOriginView() {
		imgIcon.setImageResource(R.drawable.ic_circle_24dp);
		imgIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorMarkerFrom));
		// The origin and middle styles show the connector line; only the destination hides it.
		line.setVisibility(View.VISIBLE);
	}

	private void setDestView() {
		imgIcon.setImageResource(R.drawable.ic_circle_24dp);
		// The destination uses the same circle drawable as the origin but tints it with a
		// different color resource.
		imgIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorRed));
		line.setVisibility(View.GONE);
	}

	private void setMiddleView() {
		ViewGroup.MarginLayoutParams mlpIcon;
		// The cast requires the icon's layout params to be MarginLayoutParams. The margins set
		// below are in pixels, 5 on top and 5 on bottom.
		mlpIcon = (ViewGroup.MarginLayoutParams) imgIcon.getLayoutParams();
		mlpIcon.setMargins(0,5,0,5);
		imgIcon.setLayoutParams(mlpIcon);
		// The middle style swaps in its own drawable and sets no color filter.
		imgIcon.setImageResource(R.drawable.ic_marker_middle_large);
		line.setVisibility(View.VISIBLE);
	}

}
