/*
 * Builds a trip-options form from option weights given by the presenter and turns the user's
 * choices into a key/value map. Each option becomes a text field, a number picker or a switch
 * whose child options appear when it is checked, and every input view is tagged with its option's
 * field name. Extraction walks the same option tree, looked up again by the stored class id, finds
 * each view by that tag and writes into the map received in pLoadData. The presenter is created in
 * onCreateView and follows the fragment lifecycle, and the bus delivers events only between
 * onResume and onPause. Picker scrolls, switch changes and new list rows ask the presenter for a
 * fare, which comes back through pSetFare.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.OptionValue;
import ir.veldelor.passenger.api.models.TripOptionType;
import ir.veldelor.passenger.api.models.TripOptionWeights;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.presenters.trip.OptionPresenter;
import ir.veldelor.passenger.widgets.ChistaNumberPicker;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Serves as the presenter's OptionView: the presenter drives loading, visibility, header and fare
 * display through the p-prefixed callbacks.
 */
public class TripOptionFragment extends BaseFragment implements OptionPresenter.OptionView, View.OnClickListener {

    OptionPresenter presenter;

    /**
     * Matched against getTypeStr() in both switches; an unmatched type gets no row and no map
     * entry, and Integer is matched but does nothing.
     */
    private final String OPTION_TYPE_BOOLEAN = "Boolean";
    private final String OPTION_TYPE_STRING = "String";
    private final String OPTION_TYPE_INTEGER = "Integer";
    private final String OPTION_TYPE_LIST = "List";


    @BindView(R.id.ll_option_container)
    LinearLayout llOptionContainer;
    @BindView(R.id.ll_container)
    View llContainer;

    View mFragmentView;

    /**
     * The map passed to pLoadData, kept by reference, so extraction changes the caller's instance
     * in place; null until pLoadData runs.
     */
    private Map<String, String> selectedOptions;
    /**
     * Class id from pLoadData, used to fetch the option weights again from G.DATA_FIELD during
     * extraction.
     */
    private long mapKey;

    @BindView(R.id.tv_option_fare)
    ChistaTextView tvFare;

    @BindView(R.id.submit)
    View tvSubmit;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mFragmentView = setViewContent(inflater.inflate(R.layout.fragment_trip_option, container, false));
        // Binding needs the inflated view, and the presenter is created only after it, so
        // callbacks from presenter.onCreate find the bound fields set.
        ButterKnife.bind(this, mFragmentView);
        getLeftButton().setVisibility(View.GONE);
        getRightButton().setVisibility(View.VISIBLE);
        setTitleText(getString(R.string.fragment_title_trip_options));
        showHeader();
        // Content stays hidden until pLoadData calls showContent.
        llContainer.setVisibility(View.GONE);
        getRightButton().setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        presenter = new OptionPresenter(this, this.getActivity());
        presenter.onCreate();
        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits answerAvailable to the time the
        // fragment is resumed.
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
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public Map<String, String> pGetOptionWeight() {
        // Reads the current view state into selectedOptions and returns it, but unlike extractData
        // stores nothing in global state.
        for (TripOptionWeights optionWeights : G.DATA_FIELD.TripOptionWeightsWithClassId(mapKey)) {
            extractDateFromView(optionWeights.getTripOptionType());
        }
        return selectedOptions;
    }

    @Override
    public void pSetFare(String fare) {
        tvFare.setText(fare);
    }

    @Override
    public void pSetViewVisibility(boolean isVisible) {
        llContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pSetHeaderVisibility(boolean isVisible) {
        if (isVisible)
            showHeader();
        else
            hideHeader();

    }

    /**
     * start load data to needed view and get selected option to high light this option
     *
     * @param optionList      list of all options
     * @param selectedOpt     map of selected option before
     * @param selectedClassId key used to look up the option weights when extracting data
     */
    @Override
    public void pLoadData(ArrayList<TripOptionWeights> optionList, Map<String, String> selectedOpt, long selectedClassId) {

        mapKey = selectedClassId;
        selectedOptions = selectedOpt;
        int counter = 0;
        for (TripOptionWeights optionWeights : optionList) {
            generateOptions(llOptionContainer, optionWeights.getTripOptionType());
            // Adds a divider after every row but the last: with 3 options, dividers follow
            // counters 0 and 1 only.
            if (optionList.size() - 1 != counter) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View divider = inflater.inflate(R.layout.row_divider, llOptionContainer, false);
                llOptionContainer.addView(divider);
            }
            counter++;
        }
        showContent(llContainer);

    }

    @Override
    public void pShowNetworkError() {
        baseShowNetworkError(true);
    }


    private void generateOptions(LinearLayout llTargetViewForAdd, TripOptionType optionType) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        switch (optionType.getTypeStr()) {
            case OPTION_TYPE_STRING:
                View viewString = inflater.inflate(R.layout.row_edittext_option, null);
                EditText etValue = ((EditText) viewString.findViewById(R.id.et_value));
                etValue.setHint(optionType.getName());
                // The field name as tag is how extractDateFromView finds this view again with
                // findViewWithTag.
                etValue.setTag(optionType.getField());
                llTargetViewForAdd.addView(viewString);
                break;
            case OPTION_TYPE_INTEGER:
                break;
            case OPTION_TYPE_LIST:
                View view = inflater.inflate(R.layout.row_picker_view, null);
                final ChistaNumberPicker picker = (ChistaNumberPicker) view.findViewById(R.id.np_stop);
                picker.setTag(optionType.getField());
                picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        // Both the start and the end of a scroll trigger a fare request stamped
                        // with the current time.
                        presenter.handlerGetFare(System.currentTimeMillis());
                    }
                });
                String[] values = new String[optionType.getValueList().size()];
                int counter = 0;
                int indextSelected = 0;
                for (OptionValue value : optionType.getValueList()) {
                    // Label is id, a dash, name and a fixed suffix, e.g. id 3 and name 15 give
                    // "3-15" plus the suffix.
                    values[counter] = value.getId() + "-" + value.getName() + " دقیقه";
                    // Preselects the entry whose id equals the stored value; if none matches,
                    // index 0 stays selected.
                    if (String.valueOf(value.getId()).equals(getValueByKey(optionType.getField())))
                        indextSelected = counter;
                    counter++;
                }
                picker.setMinValue(0);
                // The range 0 to length-1 matches the displayed array one-to-one, so
                // picker.getValue() indexes getValueList() directly.
                picker.setMaxValue(values.length - 1);
                picker.setValue(indextSelected);

                picker.setDisplayedValues(values);
                llTargetViewForAdd.addView(view);
                // Asks for a fare once as each list row is created, so the shown fare reflects the
                // preselected entries.
                presenter.handlerGetFare(System.currentTimeMillis());
                break;
            case OPTION_TYPE_BOOLEAN:
                View viewBoolean = inflater.inflate(R.layout.row_boolean_option, null);
                TextView txt = (TextView) viewBoolean.findViewById(R.id.txt_option_title);
                SwitchButton switchButton = (SwitchButton) viewBoolean.findViewById(R.id.optionSwitch);
                switchButton.setTag(optionType.getField());
                txt.setText(optionType.getName());
                LinearLayout llExpandPart = (LinearLayout) viewBoolean.findViewById(R.id.ll_expand_part);
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Children are built only when checked; removeAllViews first keeps a
                        // second check from adding duplicate rows.
                        if (isChecked && optionType.getChildren() != null && optionType.getChildren().size() > 0) {
                            llExpandPart.setVisibility(View.VISIBLE);
                            llExpandPart.removeAllViews();
                            // The loop expression still uses the outer optionType; the loop
                            // variable only shadows it inside the body.
                            for (TripOptionType optionType : optionType.getChildren()) {
                                generateOptions(llExpandPart, optionType);
                            }
                        } else {
                            // Unchecking hides the child rows but keeps them, so their tags stay
                            // findable; isRemoveChild makes extraction drop their values.
                            llExpandPart.setVisibility(View.GONE);
                            presenter.handlerGetFare(System.currentTimeMillis());
                        }
                    }
                });
                llTargetViewForAdd.addView(viewBoolean);
                if (selectedOptions != null) {
                    String selectedValue = selectedOptions.get(optionType.getField());
                    // Only the exact value "true" checks the switch; since the listener is already
                    // attached, this also builds the child rows.
                    if (!TextUtils.isEmpty(selectedValue) && selectedValue.contentEquals("true")) {
                        switchButton.setChecked(true);
                    }
                }
                break;
        }
    }

    /**
     * this method find value for selected option
     *
     * @param key this map key
     * @return value that selected for above key
     */
    private String getValueByKey(String key) {
        // Returns "" for a missing key, so no picker id matches and the picker stays at index 0.
        for (String currentKey : selectedOptions.keySet()) {
            if (currentKey.equals(key)) {
                return selectedOptions.get(currentKey);
            }
        }
        return "";
    }

    /**
     * extract data that selected by user
     */
    private void extractData() {
        for (TripOptionWeights optionWeights : G.DATA_FIELD.TripOptionWeightsWithClassId(mapKey)) {
            extractDateFromView(optionWeights.getTripOptionType());
        }
        // Accepted trips store the map as edited trip options; otherwise it goes into the pre-call
        // fields, and either way the trip is marked as edited.
        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_ACCEPTED)
            G.DATA_FIELD.getTripResultResponse().setEditedMapTripOptions(selectedOptions);
        else
            G.DATA_FIELD.getPreCallFields().setOptionWeight(selectedOptions);
        G.DATA_FIELD.getTripStateField().setEditedByUser(true);
    }

    /**
     * Set while the descendants of an unchecked boolean with children are read. Every list option
     * visited meanwhile has its keys removed instead of read. The previous value is restored once
     * the boolean's children are done. Hidden children may still be found by tag.
     */
    boolean isRemoveChild = false;

    /**
     * this method extract data from option views and set to selected options map
     *
     * @param option option model that save all data for this special field
     */
    private void extractDateFromView(TripOptionType option) {
        // Saved so a flag set by this option, or by a nested boolean, applies only to its own
        // descendants and is restored at the end.
        boolean removeBefore = isRemoveChild;
        try {
            switch (option.getTypeStr()) {
                case OPTION_TYPE_STRING:
                    // Lookup from the top container also reaches views inside expanded child
                    // parts; empty text leaves any earlier value in the map.
                    EditText editText = ((EditText) llOptionContainer.findViewWithTag(option.getField()));
                    if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
                        selectedOptions.put(option.getField(), editText.getText().toString());
                    }
                    break;
                case OPTION_TYPE_INTEGER:
                    break;
                case OPTION_TYPE_LIST:
                    final NumberPicker picker = (NumberPicker) llOptionContainer.findViewWithTag(option.getField());

                    if (picker != null && !isRemoveChild) {
                        // Example: picker value 2 stores valueList[2]'s id under the field and its
                        // name under field + "To".
                        selectedOptions.put(option.getField(), String.valueOf(option.getValueList().get(picker.getValue()).getId()));
                        selectedOptions.put(option.getField() + "To", String.valueOf(option.getValueList().get(picker.getValue()).getName()));
                    } else {
                        // Both keys are removed when no picker exists (the parent was never
                        // expanded) or when under an unchecked parent.
                        selectedOptions.remove(option.getField());
                        selectedOptions.remove(option.getField() + "To");
                    }
                    break;
                case OPTION_TYPE_BOOLEAN:
                    SwitchButton switchButton = (SwitchButton) llOptionContainer.findViewWithTag(option.getField());
                    if (switchButton != null) {
                        if (switchButton.isChecked()) {
                            selectedOptions.put(option.getField(), "true");
                        } else {
                            selectedOptions.remove(option.getField());
                            // Only an unchecked switch with children sets the flag; a checked one
                            // stores "true", and a missing switch changes nothing.
                            if (option.getChildren().size() > 0) {
                                isRemoveChild = true;
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {

        }


        // Children are walked for every type and whether or not a view was found, so entries under
        // unexpanded switches are cleared too.
        if (option.getChildren().size() > 0) {
            for (TripOptionType optionType : option.getChildren()) {
                extractDateFromView(optionType);
            }
        }
        isRemoveChild = removeBefore;
    }


    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

    /**
     * Set on the first handled click and not cleared in this class, so only one click is acted on
     * per fragment instance.
     */
    boolean isLock = false;

    @Override
    public void onClick(View v) {
        if (!isLock) {
            isLock = true;
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    // Leaves without extractData, so the choices are not written to global state.
                    presenter.backPressed();
                    break;
                case R.id.submit:
                    //extract data from view
                    extractData();
                    presenter.backPressed();
                    break;
            }
        }
    }

}
