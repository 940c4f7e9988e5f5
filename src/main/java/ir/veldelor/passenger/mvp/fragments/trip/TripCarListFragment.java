/*
 * Fragment for the car-list step of a trip, acting as the view half of a CarPresenter.
 * onCreateView inflates the layout, binds the fields with Butter Knife, sets up the header and
 * click listeners, then creates the presenter and hands it the RecyclerView. The presenter then
 * drives the screen through the p-prefixed callbacks: progress, the no-result panel, and the
 * choice between a swipe-to-cancel control and a plain accept button. While resumed, the fragment
 * is registered on the shared Otto bus and forwards OttoToken events to the presenter; onPause
 * unregisters it. generateOptions builds rows of option controls from TripOptionType data, using
 * the selectedOptions map to preset their values.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.OptionValue;
import ir.veldelor.passenger.api.models.TripOptionType;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.presenters.trip.CarPresenter;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaNumberPicker;
import ir.veldelor.passenger.widgets.ChistaSwipeButton;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.Map;

public class TripCarListFragment extends BaseFragment implements CarPresenter.CarView, View.OnClickListener {

    /**
     * Root view returned from onCreateView, after it has been passed through setViewContent.
     */
    View mFragmentView;

    @BindView(R.id.ll_container)
    View llContainer;

    @BindView(R.id.driver_rv_cars_info)
    RecyclerView rvCarList;

    @BindView(R.id.fragment_car_list_swipe_button)
    ChistaSwipeButton swipeButton;

    @BindView(R.id.fragment_car_list_tv_accept)
    ChistaTextView tvAccept;

    @BindView(R.id.base_progress)
    View progressBar;

    @BindView(R.id.status_content_no_accept)
    View vContentNoAccept;

    @BindView(R.id.status_tv_back)
    View vStatusTvBack;

    /**
     * These four strings are compile-time constants, which lets generateOptions use them as switch
     * labels against the option's type string.
     */
    private final String OPTION_TYPE_BOOLEAN = "Boolean";
    private final String OPTION_TYPE_STRING = "String";
    private final String OPTION_TYPE_INTEGER = "Integer";
    private final String OPTION_TYPE_LIST = "List";


    /**
     * Made in onCreateView, so the lifecycle methods below assume onCreateView has already run.
     */
    CarPresenter presenter;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    @Override
    public View onCreateView(final LayoutInflater inf, final ViewGroup grp, final Bundle icicle) {
        super.onCreateView(inf, grp, icicle);
        // Inflating with attachToRoot false leaves adding the view to the parent to the framework,
        // which does it with the value onCreateView returns.
        mFragmentView = setViewContent(inf.inflate(R.layout.fragment_car_list_status, grp, false));
        // Butter Knife has to bind the fields before any of the lines below touch tvAccept,
        // vStatusTvBack or rvCarList.
        ButterKnife.bind(this, mFragmentView);

        setTitleText(getString(R.string.title_car_list));
        getRightButton().setVisibility(View.GONE);
        getLeftButton().setVisibility(View.VISIBLE);

        showHeader();
        getLeftButton().setOnClickListener(this);
        tvAccept.setOnClickListener(this);
        vStatusTvBack.setOnClickListener(this);


        // The presenter is created only after binding, because onCreate and setRecyclerView may
        // call back into the bound views straight away.
        presenter = new CarPresenter(this, getActivity());
        presenter.onCreate();
        presenter.setRecyclerView(rvCarList);

        return mFragmentView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means answerAvailable only receives
        // events while the fragment is in the foreground.
        G.getBus().register(this);
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the base fragment's own onDestroy runs.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void pSetViewVisibility(boolean isVisible) {
        llContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);

    }

    @Override
    public void pSetHeaderVisibility(boolean isVisible) {
        if (isVisible) showHeader();
        else hideHeader();
    }

    @Override
    public void pSetCloseIconVisibility(boolean isVisible) {
        if (isVisible) getLeftButton().setVisibility(View.VISIBLE);
        else getLeftButton().setVisibility(View.GONE);
    }

    @Override
    public void pInitSwipeButton() {
        //InitSwaipeButton
        swipeButton.initSwipe(ChistaSwipeButton.SwipeButtonEnum.REJECT, true, new ChistaSwipeButton.SwipeButtonCallBack() {
            @Override
            public void accept() {
            }

            @Override
            public void reject() {
                presenter.cancelSearch();
            }
        });
        // The swipe control and tvAccept take the same place on screen, so each init method shows
        // one and hides the other.
        tvAccept.setVisibility(View.GONE);
        swipeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void pInitButton(final String strMessage, boolean isActive) {
        // isActive false leaves the button visible but not clickable, so onClick never gets its
        // id.
        tvAccept.setEnabled(isActive);
        tvAccept.setText(strMessage);

        tvAccept.setVisibility(View.VISIBLE);
        swipeButton.setVisibility(View.GONE);
    }

    @Override
    public void pSetAdapter() {

    }

    @Override
    public void pSetNoAcceptVisibility(boolean isVisible) {
        // The car list and the no-accept panel are mutually exclusive: exactly one of them is
        // visible at any time.
        if (isVisible) {
            rvCarList.setVisibility(View.GONE);
            vContentNoAccept.setVisibility(View.VISIBLE);
        } else {
            rvCarList.setVisibility(View.VISIBLE);
            vContentNoAccept.setVisibility(View.GONE);
        }
    }

    @Override
    public void pSetCloseButtonVisibility(boolean isVisible) {
        getLeftButton().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends one row for optionType to llTargetViewForAdd, picked by its type string. A Boolean
     * row recurses into its children when switched on. Each input view is tagged with the option's
     * field so it can be matched back to its key.
     */
    private void generateOptions(final LinearLayout llTargetViewForAdd, final TripOptionType optionType) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        switch (optionType.getTypeStr()) {
            case OPTION_TYPE_BOOLEAN:
                // The row is inflated with no parent and added explicitly further down.
                View view = inflater.inflate(R.layout.row_boolean_option, null);
                TextView txt = (TextView) view.findViewById(R.id.txt_option_title);
                SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.optionSwitch);
                switchButton.setTag(optionType.getField());
                txt.setText(optionType.getName());
                final LinearLayout llExpandPart = (LinearLayout) view.findViewById(R.id.ll_expand_part);

                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // A switch with no children, or one turned off, only hides the expand
                        // area; its child rows stay in place inside it.
                        if (isChecked && (optionType.getChildren() != null && optionType.getChildren().size() > 0)) {

                            llExpandPart.setVisibility(View.VISIBLE);
                            // Clearing before rebuilding keeps child rows from piling up when the
                            // switch is turned on, off and on again.
                            llExpandPart.removeAllViews();
                            for (TripOptionType optionType1 : optionType.getChildren()) {
                                generateOptions(llExpandPart, optionType1);
                            }

                        } else {
                            llExpandPart.setVisibility(View.GONE);
                        }


                    }
                });

                llTargetViewForAdd.addView(view);

                // The preset runs after the listener is attached, so checking the switch here also
                // expands and builds its children.
                if (selectedOptions != null) {
                    String selectedValue = selectedOptions.get(optionType.getField());
                    if (!TextUtils.isEmpty(selectedValue)) {
                        // Only the exact string "true" checks the switch; any other stored value
                        // leaves it off.
                        if (selectedValue.contentEquals("true")) {
                            switchButton.setChecked(true);
                        }
                    }
                }

                break;
            case OPTION_TYPE_STRING:
                View view2 = inflater.inflate(R.layout.row_edittext_option, null);
                EditText etValue = (EditText) view2.findViewById(R.id.et_value);
                etValue.setHint(optionType.getName());
                etValue.setTag(optionType.getField());
                llTargetViewForAdd.addView(view2);
                break;
            case OPTION_TYPE_LIST:
                View view3 = inflater.inflate(R.layout.row_picker_view, null);
                final ChistaNumberPicker picker = (ChistaNumberPicker) view3.findViewById(R.id.np_stop);
                picker.setTag(optionType.getField());
                final String[] values = new String[optionType.getValueList().size()];
                int counter = 0;
                int indextSelected = 0;
                for (OptionValue value : optionType.getValueList()) {
                    // Each label is the id, a dash, the name and a fixed suffix, so id 3 with name
                    // "10" shows as "3-10" followed by the suffix.
                    values[counter] = value.getId() + "-" + value.getName() + " دقیقه";
                    // Ids are compared as strings with the stored value; if several match, the
                    // last one wins, and with no match index 0 stays selected.
                    if (String.valueOf(value.getId()).equals(getValueByKey(optionType.getField()))) {
                        indextSelected = counter;
                    }
                    counter++;
                }
                picker.setMinValue(0);
                picker.setMaxValue(values.length - 1);
                picker.setValue(indextSelected);
                // The picker's range 0..length-1 matches the label array, so the picker value is
                // an index into values.
                picker.setDisplayedValues(values);
                llTargetViewForAdd.addView(view3);
                break;
            // Integer options and unknown type strings add no row at all.
            case OPTION_TYPE_INTEGER:

                break;

            default:

                break;
        }
    }


    /**
     * Scans the map's keys for an equal key and returns that value, or "" if none is found, so a
     * missing key never matches an option id.
     */
    private String getValueByKey(String key) {
        for (String s : selectedOptions.keySet()) {
            if (s.equals(key)) {
                return selectedOptions.get(s);
            }
        }
        return "";
    }


    /**
     * Otto calls this only while the fragment is registered, which is from onResume to onPause.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

    @Override
    public void onClick(View v) {
        // The header's left button and the status back text both go to the same presenter back
        // action.
        switch (v.getId()) {
            case R.id.base_left_iv_button:
                presenter.backClicked();
                break;
            case R.id.status_tv_back:
                presenter.backClicked();
                break;
            case R.id.fragment_car_list_tv_accept:
                presenter.buttonClicked();
            default:
                break;
        }

    }

    @Override
    public void pShowProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pHideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void pShowNetworkError(final boolean canClose) {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {
        final ViewUtils util = new ViewUtils();
        // Only the accept path tells the presenter; dismissing the dialog through reject does
        // nothing.
        util.showDialogAlarm(getActivity(), getString(R.string.title_alarm), strMessage, new OnResultCallback() {
            @Override
            public void onAccept() {
                presenter.messageOkClicked();
            }

            @Override
            public void onReject() {

            }
        });
    }

    /**
     * Stored option values keyed by option field, with booleans kept as the text "true"; read by
     * generateOptions and getValueByKey.
     */
    private Map<String, String> selectedOptions;
}
