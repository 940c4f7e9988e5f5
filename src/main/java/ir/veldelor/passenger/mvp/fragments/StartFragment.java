/*
 * Runs the passenger start screen as the view side of an MVP pair: StartPresenter, built in
 * onCreate with this fragment as its view, works with the p-prefixed StartView methods, and the
 * fragment sends clicks, marker taps and bus events back to it. The p-methods touch bound views,
 * which are only set once onCreateView has run. The fragment is on the shared Otto bus only from
 * onResume to onPause, so answerAvailable forwards OttoToken events only while resumed. A
 * first-run tooltip sequence records each step in TapTargetPreferences and, when all three are
 * seen or the sequence ends, asks the presenter for its GPS prompt.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.CampingModel;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.presenters.StartPresenter;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.TapTargetPreferences;
import ir.veldelor.passenger.widgets.ChistaIconTextView;
import ir.veldelor.passenger.widgets.ChistaMarker;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.taptargetview.TapTarget;
import ir.veldelor.passenger.widgets.taptargetview.TapTargetSequence;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class StartFragment extends BaseFragment implements StartPresenter.StartView, View.OnClickListener {

	@BindView(R.id.start_progress_bar) MaterialProgressBar progressBar;

	/**
	 * Outer container of the favorite shortcuts; pSetAddressFabVisibility shows or hides it as a
	 * whole, while pInitFavoriteButtons toggles the individual shortcut views.
	 */
	@BindView(R.id.start_content_footer) View vContentFooterFab;
	@BindView(R.id.start_content_office_fab) View vContentFooterOfficeFab;
	@BindView(R.id.start_content_home_fab) View vContentFooterHomeFab;
	@BindView(R.id.start_content_more_fab) View vContentFooterMoreFab;
	@BindView(R.id.start_content_add_fab) View vContentFooterAddFab;
	@BindView(R.id.start_tv_office) TextView tvFavoriteOffice;
	@BindView(R.id.start_tv_home) TextView tvFavoriteHome;
	@BindView(R.id.start_tv_more) TextView tvFavoriteMore;

	@BindView(R.id.start_fab_traffic) FloatingActionButton fabTraffic;
	@BindView(R.id.start_fab_location) FloatingActionButton fabLocation;
	@BindView(R.id.start_fab_more) FloatingActionButton fabMore;
	@BindView(R.id.start_fab_home) FloatingActionButton fabHome;
	@BindView(R.id.start_fab_office) FloatingActionButton fabOffice;
	@BindView(R.id.start_fab_add) FloatingActionButton fabAdd;

	/**
	 * Campaign sheet: its visibility gates the campaign tooltip in tapTarget, a click on it posts
	 * navMessage, and CampaignHideCallback sets it GONE.
	 */
	@BindView(R.id.bottom_sheet1) View vContentCampaign;
	@BindView(R.id.campaign_iv_photo) ImageView vCampaignImage;
	@BindView(R.id.campaign_tv_title) TextView tvCampTitle;

	@BindView(R.id.bottom_sheet_message) View vContentMessage;

	/**
	 * Center pin; tapping it asks the presenter to confirm the address, and its submit area
	 * anchors tooltip 2.
	 */
	@BindView(R.id.start_marker_pin) ChistaMarker chistaMarker;
	@BindView(R.id.start_ctv_select_destination) ChistaTextView vToolbarDes;
	@BindView(R.id.start_ctv_select_hint) ChistaTextView vToolbarFromTo;
	@BindView(R.id.start_toolbar_iv_search) View vToolbarSearch;
	/**
	 * Anchor view for tooltip 1.
	 */
	@BindView(R.id.rl_fake) View vToolbarRlFake;
	@BindView(R.id.start_cv_select_destination) View vToolbarDis;
	@BindView(R.id.start_v_speech) View vToolbarMic;
	@BindView(R.id.start_v_menu) ChistaIconTextView vMenuDrawable;

	/**
	 * Created in onCreate, before onCreateView, because the marker listener, tapTarget and onClick
	 * all call it; CampaignHideCallback also reads it directly.
	 */
	StartPresenter presenter;
	View mFragmentView;

	/**
	 * Built lazily by tapTarget and set back to null when the sequence finishes, so a later call
	 * starts a new sequence instead of extending the finished one.
	 */
	TapTargetSequence tapTargetSequence;
	/**
	 * Set once the campaign tooltip is queued and never cleared in this class, so that target is
	 * added at most once per fragment instance.
	 */
	boolean isAddCampaignTarget = false;
	/**
	 * True after a visible-message call has cleared the map; pSetVisibilityMessage uses it to
	 * clear only on a change from hidden to visible.
	 */
	boolean isVisibleZoom;
	private final String FRAGMENT_TAG = "StartFragment";

	/**
	 * Writes a debug line under the class's simple name; for example addLog("onResume", "") logs "
	 * ::: onResume ==> ".
	 */
	private void addLog(String strMethod, String strLog) {
		LogUtils.d(getClass().getSimpleName(), " ::: " + strMethod + " ==> " + strLog);
	}

	public StartFragment() {

	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public String getTagName() {
		return FRAGMENT_TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter must exist before onCreateView, which wires listeners that call it and
		// runs tapTarget.
		presenter = new StartPresenter(getActivity(), this);
		presenter.onCreate();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_start, container, false);
		// Binding fills every @BindView field from the inflated layout; all the listener setup
		// below depends on it running first.
		ButterKnife.bind(this, mFragmentView);

		// Each of these clicks lands in onClick, which dispatches on the view id.
		fabLocation.setOnClickListener(this);
		fabTraffic.setOnClickListener(this);
		vMenuDrawable.setOnClickListener(this);
		vToolbarDis.setOnClickListener(this);
		vToolbarMic.setOnClickListener(this);
		vContentCampaign.setOnClickListener(this);
		fabMore.setOnClickListener(this);
		fabHome.setOnClickListener(this);
		fabOffice.setOnClickListener(this);
		fabAdd.setOnClickListener(this);

		chistaMarker.setOnMarkerListener(
				new ChistaMarker.OnMarkerListener() {
					@Override
					public void onMarkerClick() {
						presenter.confirmAddressByUser();
					}
		});

		// Queues the toolbar and marker tooltips for each new view; the campaign tooltip waits for
		// pSetCampaignVisibility(true), when the sheet is visible.
		tapTarget(false);

		addLog("onCreateView", "");
		return mFragmentView;
	}


	@Override
	public void onResume() {
		super.onResume();
		addLog("onResume", "");
		// Registering here and unregistering in onPause keeps the bus subscription balanced, so
		// answerAvailable is only reached while the fragment is resumed.
		G.getBus().register(this);
		presenter.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		addLog("onPause", "");
		G.getBus().unregister(this);
		presenter.onPause();
	}

	@Override
	public void onDestroy() {
		// The presenter is torn down before the base fragment's own destroy work.
		presenter.onDestroy();
		addLog("onDestroy", "");
		super.onDestroy();
	}

	@UiThread
	@Override
	public void pShowProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@UiThread
	@Override
	public void pHideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@UiThread
	@Override
	public void pShowNetworkError(boolean canClose) {
		// Delegates to BaseFragment's shared network-error display, passing canClose through
		// unchanged.
		baseShowNetworkError(canClose);
	}

	@UiThread
	@Override
	public void pShowMessage(String strMessage) {
	}

	@UiThread
	@Override
	public void pShowAddress(boolean isOriginAddress, String strAddress) {

		// A null or empty address shows a prompt chosen by isOriginAddress and hides vToolbarDes;
		// otherwise a short origin or destination label goes in the hint view and the address is
		// shown in vToolbarDes.
		if (TextUtils.isEmpty(strAddress)) {
			String strHint;
			if (isOriginAddress)
				strHint = " مبدا کجاست؟ ";
			else
				strHint = " به کجا می روید؟ ";

			vToolbarFromTo.setText(strHint);
			vToolbarDes.setVisibility(View.GONE);
		} else {
			String strHint;
			if (isOriginAddress)
				strHint = "از :\u200c ";
			else
				strHint = "به : ";

			vToolbarFromTo.setText(strHint);
			vToolbarDes.setText(strAddress);
			vToolbarDes.setVisibility(View.VISIBLE);
		}

	}

	@UiThread
	@Override
	public void pInitFavoriteButtons(AddressFavoriteModel addressHome, AddressFavoriteModel addressOffice,
									 AddressFavoriteModel addressOther) {
		addLog("pInitFavoriteButtons", " Home : ");
		addLog("pInitFavoriteButtons", " Office : ");
		addLog("pInitFavoriteButtons", " More : ");
		// Home and office titles are blanked first so a favorite that is now null leaves no title
		// from an earlier call.
		tvFavoriteHome.setText("");
		tvFavoriteOffice.setText("");

		// With no favorites at all only the Add shortcut shows; otherwise Add is hidden and home
		// and office each show only when present.
		if (addressHome == null && addressOffice == null && addressOther == null) {
			vContentFooterAddFab.setVisibility(View.VISIBLE);
			vContentFooterMoreFab.setVisibility(View.GONE);
			vContentFooterOfficeFab.setVisibility(View.GONE);
			vContentFooterHomeFab.setVisibility(View.GONE);
		} else {
			vContentFooterAddFab.setVisibility(View.GONE);

			if (addressHome != null) {
				tvFavoriteHome.setText(addressHome.getTitle());
				vContentFooterHomeFab.setVisibility(View.VISIBLE);
			} else
				vContentFooterHomeFab.setVisibility(View.GONE);

			if (addressOffice != null) {
				tvFavoriteOffice.setText(addressOffice.getTitle());
				vContentFooterOfficeFab.setVisibility(View.VISIBLE);
			} else
				vContentFooterOfficeFab.setVisibility(View.GONE);

			// More needs all three favorites: with home and office set but addressOther null, More
			// stays hidden.
			if (addressHome != null && addressOffice != null && addressOther != null) {
				tvFavoriteMore.setText("بیشتر");
				vContentFooterMoreFab.setVisibility(View.VISIBLE);
			} else
				vContentFooterMoreFab.setVisibility(View.GONE);
		}
	}

	@Override
	public void pInitCampaign(CampingModel model) {
		// Sets only the campaign title; the campaign image view is not touched here.
		tvCampTitle.setText(model.getTitle());
	}

	@UiThread
	@Override
	public void pSetMapTrafficEnable(boolean isEnable) {
		if (!isEnable)
			fabTraffic.setImageResource(R.drawable.ic_traffic);
		else
			fabTraffic.setImageResource(R.drawable.ic_traffic_enable);
	}

	@UiThread
	@Override
	public void pSetStateMarker(ChistaMarker.MarkerState state) {
		chistaMarker.setStateMarker(state);
	}

	@UiThread
	@Override
	public void pSetCampaignVisibility(boolean isVisible) {
		// Showing the sheet re-runs tapTarget(true), which can now queue the campaign tooltip
		// because it checks the sheet is visible; hiding skips any animation and reports to the
		// presenter just as CampaignHideCallback does.
		if (isVisible) {
			vContentCampaign.setVisibility(View.VISIBLE);
			tapTarget(true);
		} else {
			vContentCampaign.setVisibility(View.GONE);
			presenter.campaignHided();
		}
	}

	@UiThread
	@Override
	public void pSetAddressFabVisibility(boolean isVisible) {
		// Changes only between VISIBLE and GONE: if the footer is INVISIBLE, neither branch
		// matches and the call leaves it as it is.
		if (vContentFooterFab.getVisibility() == View.VISIBLE && !isVisible)
			vContentFooterFab.setVisibility(View.GONE);
		else if (vContentFooterFab.getVisibility() == View.GONE && isVisible)
			vContentFooterFab.setVisibility(View.VISIBLE);
	}

	@Override
	public void pDrawerToBack(boolean isDrawer) {
		// true shows the menu icon text, false the back icon text, both taken from string
		// resources.
		if (isDrawer)
			vMenuDrawable.setText(getString(R.string.ic_material_menu));
		else
			vMenuDrawable.setText(getString(R.string.ic_material_back));
	}

	@Override
	public void pSetVisibilityMessage(boolean isVisible) {
		// The map is cleared only on a change from hidden to visible: calls with true, true,
		// false, true clear it twice.
		if (isVisible) {
			if (!isVisibleZoom) {
				MapUtils mapUtils = new MapUtils();
				mapUtils.clearMap();
				isVisibleZoom = true;
			}
		}

		if (!isVisible){
			if (isVisibleZoom)
				isVisibleZoom = false;
		}

	}

	/**
	 * show tooltip
	 *
	 * @param isCampaignTarget true => campaignTarget
	 */
	private void tapTarget(boolean isCampaignTarget) {
		// Tooltips need an Activity, so a detached fragment does nothing here.
		if (getActivity() == null)
			return;

		// All three tooltips already seen: no sequence is built and the presenter goes straight to
		// the GPS prompt.
		if (TapTargetPreferences.isTargetVisible("targetOne") && TapTargetPreferences.isTargetVisible
				("targetTwo") && TapTargetPreferences.isTargetVisible("targetThree")) {
			presenter.pShowGpsFirst();
		}
		else {
			// An existing sequence is reused, so the campaign target is appended to the one
			// already built from onCreateView.
			if (tapTargetSequence == null)
				tapTargetSequence = new TapTargetSequence(getActivity());

			// The view-creation call adds unseen targets 1 and 2; a campaign call adds target 3
			// only while the sheet is visible and only if it was not added before.
			if (!isCampaignTarget) {
				if (!TapTargetPreferences.isTargetVisible("targetOne"))
					tapTargetSequence.target(TapTarget.forView(vToolbarRlFake, getString(R.string.taptarget_one)).id(1));
				if (!TapTargetPreferences.isTargetVisible("targetTwo"))
					tapTargetSequence.target(TapTarget.forView(chistaMarker.getRlSubmit(), getString(R.string.taptarget_two)).id(2));
			} else if (!TapTargetPreferences.isTargetVisible("targetThree")) {
				if (vContentCampaign.getVisibility() == View.VISIBLE && !isAddCampaignTarget) {
					tapTargetSequence.target(TapTarget.forView(vCampaignImage, getString(R.string.taptarget_three)).id(3));
					isAddCampaignTarget = true;
				}
			}

			// The listener is set again on every call that reaches this branch.
			tapTargetSequence.listener(new TapTargetSequence.Listener() {
				// This listener will tell us when interesting(tm) events happen in regards
				// to the sequence
				@Override
				public void onSequenceFinish() {
					// Dropping the finished sequence lets the next tapTarget build a new one.
					tapTargetSequence = null;
					presenter.pShowGpsFirst();
				}

				@Override
				public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
					// Each passed step marks its target seen by id, so later tapTarget calls leave
					// it out; ids 1 to 3 match the ids given when the targets were added above.
					switch (lastTarget.id()) {
						case 1:
							TapTargetPreferences.setTargetVisible("targetOne");
							break;
						case 2:
							TapTargetPreferences.setTargetVisible("targetTwo");
							break;
						case 3:
							TapTargetPreferences.setTargetVisible("targetThree");
							break;
					}
				}

				@Override
				public void onSequenceCanceled(TapTarget lastTarget) {
				}
			});

			tapTargetSequence.continueOnCancel(true);
			tapTargetSequence.considerOuterCircleCanceled(true);
			tapTargetSequence.start();
		}
	}

	@Override
	public void onClick(View view) {
		// Unknown ids are ignored. Speech and destination selection are posted on the app bus
		// instead of going through the presenter, and a click on the campaign sheet posts
		// navMessage.
		switch (view.getId()) {
			case R.id.start_v_menu:
				presenter.menuPressed();
				break;
			case R.id.start_fab_location:
				presenter.fabLocationClicked();
				break;
			case R.id.start_fab_home:
				presenter.fabHomeClicked();
				break;
			case R.id.start_fab_office:
				presenter.fabOfficeClicked();
				break;
			case R.id.start_fab_more:
				presenter.fabMoreClicked();
				break;
			case R.id.start_v_speech:
				G.getBus().post(new OttoToken(BusActionEnum.SPEECH_REQ, null));
				break;
			case R.id.start_cv_select_destination:
				G.getBus().post(AppOperation.selectAddress);
				break;
			case R.id.start_fab_traffic:
				presenter.fabTrafficClicked();
				break;
			case R.id.start_fab_add:
				presenter.fabAddClicked();
				break;
			case R.id.bottom_sheet1:
				G.getBus().post(AppOperation.navMessage);
				break;
		}
	}

	@Subscribe
	public void answerAvailable(OttoToken event) {
		presenter.answerAvailable(event);
	}
}
