/*
 * Shows the selectable trip options for the current car class inside a bottom sheet and writes the
 * user's choices back into the shared trip data. If the sheet is already expanded, creation builds
 * the option rows at once; otherwise it asks for expansion over the event bus and builds them when
 * SHEET_EXPANDED arrives. Each option becomes a text field, a switch or a number picker tagged
 * with its field name, and a checked switch reveals its child options. On submit the rows are read
 * back by tag into selectedOptions and stored on the trip result or the pre-call fields, depending
 * on app state. The sheet is then collapsed, and the fragment is removed once SHEET_COLLAPSED
 * arrives.
 */
package ir.veldelor.passenger.fragments.trip;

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
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.widgets.ChistaNumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TripOptionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Type names compared with getTypeStr() to choose how an option is rendered and read back; any
     * other string gets no row.
     */
    public static final String OPTION_TYPE_STRING = "String";
    public static final String OPTION_TYPE_BOOLEAN = "Boolean";
    public static final String OPTION_TYPE_LIST = "List";
    public static final String OPTION_TYPE_INTEGER = "Integer";

    /**
     * Looked up by hand rather than bound; it is hidden while the rows are built and shown through
     * showContent once they are in place.
     */
    View llContainer;
    @BindView(R.id.ll_option_container)
    LinearLayout llOptionContainer;
    @BindView(R.id.submit)
    View submit;

    /**
     * Car class id whose option weights are listed; set in initFragment and reused on submit so
     * the same list is read back.
     */
    long mapKey;
    View myFragmentView;
    /**
     * Maps field name to chosen value. Booleans are stored as "true", and list options as an id
     * under the field plus a name under field + "To". initFragment replaces this with the map
     * taken from the shared data.
     */
    Map<String, String> selectedOptions = new HashMap<>();
    /**
     * Set once closing starts, so later clicks are ignored while the sheet collapses.
     */
    boolean isLockAction = false;
    /**
     * Set by submit so that fragmentClosed also posts FRAGMENT_TRIP_OPTION_ACCEPT; the back path
     * leaves it false.
     */
    boolean isAcceptPressed = false;
    /**
     * True while the children of an unchecked switch are read, so their list values are removed
     * instead of stored.
     */
    boolean isRemoveChild = false;


    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_trip_option,
                container, false));

        llContainer = myFragmentView.findViewById(R.id.ll_container);
        ButterKnife.bind(this, myFragmentView);

        initHeader();

        // Rows are built only with the sheet fully expanded; otherwise expansion is requested and
        // initFragment runs from the SHEET_EXPANDED event.
        if (G.DATA_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            initFragment();
        } else {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
        }

        return myFragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Bus registration spans onResume to onPause, so events posted while paused, sheet state
        // changes included, are not delivered here.
        G.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        G.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initHeader() {
        setRightIcon(R.string.ic_material_back);
        setTitleText(getString(R.string.fragment_title_trip_options));
    }

    /**
     * Builds the rows and locks the menu; fragmentClosed unlocks it again.
     */
    public void initFragment() {
        showHeader();
        llContainer.setVisibility(View.GONE);

        setRightIcon(R.string.ic_material_back);
        setTitleText(getString(R.string.fragment_title_trip_options));

        submit.setOnClickListener(this);
        getRightButton().setOnClickListener(this);

        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));

        // In TRIP_OPTION_ACCEPTED state both the class id and the starting values come from the
        // trip result response, and in any other state from the pre-call fields, matching where
        // submit writes them back.
        mapKey  = G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_ACCEPTED?G.DATA_FIELD.getTripResultResponse().getClassId():G.DATA_FIELD.getPreCallFields().getClassId();
        selectedOptions = G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_ACCEPTED?G.DATA_FIELD.getMapTripOptionFromTripResultResponse():G.DATA_FIELD.getPreCallFields().getOptionWeight();


        // With no stored map, an empty one is used so the lookups while building rows and the puts
        // on submit have a map to work on.
        if (selectedOptions == null) {
            selectedOptions = new HashMap<>();
        }

        int counter = 0;
        ArrayList<TripOptionWeights> optionList = G.DATA_FIELD.TripOptionWeightsWithClassId(mapKey);
        for (TripOptionWeights optionWeights :
                optionList) {
            generateOptions(llOptionContainer, optionWeights.getTripOptionType());
            // A divider goes between rows but not after the last: with three options, counters 0
            // and 1 each add one and counter 2 adds none.
            if (optionList.size()-1 != counter) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View divider = inflater.inflate(R.layout.row_divider, llOptionContainer, false);
                llOptionContainer.addView(divider);
            }
            counter++;
        }

        showContent(llContainer);
    }


    /**
     * Adds one row for optionType, recursing into children when a switch is checked. Every input
     * is tagged with the option's field, which is how extraction finds it again under
     * llOptionContainer.
     */
    private void generateOptions(final LinearLayout llTargetViewForAdd, final TripOptionType optionType) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        switch (optionType.getTypeStr()) {
            case OPTION_TYPE_STRING:
                View view = inflater.inflate(R.layout.row_edittext_option, null);
                EditText etValue = (EditText) view.findViewById(R.id.et_value);
                etValue.setHint(optionType.getName());
                etValue.setTag(optionType.getField());

                llTargetViewForAdd.addView(view);
                break;
            case OPTION_TYPE_BOOLEAN:
                view = inflater.inflate(R.layout.row_boolean_option, null);
                TextView txt = (TextView) view.findViewById(R.id.txt_option_title);
                final SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.optionSwitch);
                switchButton.setTag(optionType.getField());
                txt.setText(optionType.getName());
                //expand part
                final LinearLayout llExpandPart = (LinearLayout) view.findViewById(R.id.ll_expand_part);

                // Set before the stored value is applied below, so restoring a checked switch also
                // fires this listener and builds its children.
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked && optionType.getChildren() != null && optionType.getChildren().size() > 0) {
                            llExpandPart.setVisibility(View.VISIBLE);
                            // Clearing first stops each re-check from stacking a second copy of
                            // the child rows. Unchecking only hides them, so their views and tags
                            // stay findable during extraction.
                            llExpandPart.removeAllViews();
                            for (TripOptionType optionType1 :
                                    optionType.getChildren()) {
                                generateOptions(llExpandPart, optionType1);
                            }
                        } else {
                            llExpandPart.setVisibility(View.GONE);

                        }
                    }
                });

                llTargetViewForAdd.addView(view);

                // Only an exact "true" checks the switch; any other stored value leaves it
                // unchecked.
                if (selectedOptions != null) {
                    String selectedValue = selectedOptions.get(optionType.getField());
                    if (!TextUtils.isEmpty(selectedValue)) {
                        if (selectedValue.contentEquals("true")) {
                            switchButton.setChecked(true);
                        }
                    }
                }

                break;
            case OPTION_TYPE_LIST:
                view = inflater.inflate(R.layout.row_picker_view, null);
                ChistaNumberPicker picker = (ChistaNumberPicker) view.findViewById(R.id.np_stop);
                picker.setTag(optionType.getField());
                String[] values = new String[optionType.getValueList().size()];

                int counter = 0;
                int indextSelected = 0;
                for (OptionValue value : optionType.getValueList()) {
                    // Each entry shows the id, a dash, the name and a fixed suffix. The entry
                    // whose id matches the stored value becomes the starting position, otherwise
                    // position 0: for ids 5, 10 and 15 with "10" stored, the picker opens at index
                    // 1.
                    values[counter] = value.getId() + "-" + value.getName() + " \u062f\u0642\u06cc\u0642\u0647";
                    if (String.valueOf(value.getId()).equals(getValueByKey(optionType.getField()))) {
                        indextSelected = counter;
                    }
                    counter++;
                }
                picker.setMinValue(0);
                picker.setMaxValue(values.length - 1);
                picker.setValue(indextSelected);
                // Displayed values start at the minimum, so positions 0 to length-1 line up with
                // getValueList(), which extraction relies on.
                picker.setDisplayedValues(values);

                llTargetViewForAdd.addView(view);

                break;
            // Integer options get no row and are also skipped on submit.
            case OPTION_TYPE_INTEGER:

                break;
        }
    }

    /**
     * Scans the keys and returns the value stored for key, or an empty string when there is none.
     */
    private String getValueByKey(String key) {
        String result;
        for (String optionKey :
                selectedOptions.keySet()) {
            if (optionKey.equals(key)) {
                result = selectedOptions.get(optionKey);
                return result;
            }
        }
        result = "";
        return result;
    }

    /**
     * Starts closing: blocks further clicks, hides the content and header, then asks the sheet to
     * collapse with the variant for the current state. Removal waits for SHEET_COLLAPSED.
     */
    private void fragmentClose() {
        isLockAction = true;
        llContainer.setVisibility(View.GONE);
        hideHeader();

        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_ACCEPTED) {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
        } else {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_SUGGEST, null));

        }


    }

    /**
     * Runs on SHEET_COLLAPSED. It removes the fragment, unlocks the menu locked in initFragment
     * and announces the close.
     */
    private void fragmentClosed() {
        removeFragment(getActivity());
        G.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
        G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));

        if (isAcceptPressed) {
            G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_TRIP_OPTION_ACCEPT, null));

        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons are ignored once closing has begun, so a double tap cannot save twice or
        // collapse twice.
        if (!isLockAction)
            switch (view.getId()) {
                case R.id.base_right_iv_button:
                    fragmentClose();
                    break;
                case R.id.submit:
                    // The same class list used to build the rows is walked again, and each
                    // top-level option reads its own children recursively.
                    ArrayList<TripOptionWeights> optionList = G.DATA_FIELD.TripOptionWeightsWithClassId(mapKey);
                    for (TripOptionWeights optionWeights :
                            optionList) {
                        extractDateFromView(optionWeights.getTripOptionType());
                    }

                    // The map goes back to the same source initFragment read it from.
                    if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_ACCEPTED) {
                        G.DATA_FIELD.getTripResultResponse().setEditedMapTripOptions(selectedOptions);

                    } else {
                        G.DATA_FIELD.getPreCallFields().setOptionWeight(selectedOptions);
                    }

                    isLockAction = true;
                    fragmentClose();
                    isAcceptPressed = true;
                    break;
            }
    }

    /**
     * A parent is read before its children. An unchecked parent with children sets isRemoveChild,
     * so every list option among its children drops its fields; the flag is restored once they
     * are done. Empty text is not stored, so any earlier value stays.
     */
    private void extractDateFromView(TripOptionType option) {
        // Saving the caller's value means an unchecked switch nested in a subtree affects only its
        // own children, since the flag is restored at the end.
        boolean removeBefore = isRemoveChild;
        try {
            switch (option.getTypeStr()) {
                case OPTION_TYPE_STRING:
                    // findViewWithTag searches the whole container, expanded child areas included,
                    // so nested rows are found; a null result leaves the map untouched.
                    EditText editText = (EditText) llOptionContainer.findViewWithTag(option.getField());
                    if (editText != null) {
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            selectedOptions.put(option.getField(), editText.getText().toString());
                        }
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
                            // lets its list children store their values.
                            if (option.getChildren().size()>0){
                                isRemoveChild = true;
                            }
                        }
                    }
                    break;
                case OPTION_TYPE_LIST:
                    NumberPicker picker = (NumberPicker) llOptionContainer.findViewWithTag(option.getField());

                    // With ids 5, 10 and 15 and the picker at position 2, this stores "15" under
                    // the field and the third name under field + "To". With no picker, or under an
                    // unchecked parent, both keys are removed.
                    if (picker!=null && !isRemoveChild){
                        selectedOptions.put(option.getField(),
                                String.valueOf(option.getValueList().get(picker.getValue()).getId()));
                        selectedOptions.put(option.getField() + "To",
                                String.valueOf(option.getValueList().get(picker.getValue()).getName()));
                    }else {
                        selectedOptions.remove(option.getField());
                        selectedOptions.remove(option.getField() + "To");

                    }


                    break;
                case OPTION_TYPE_INTEGER:

                    break;
            }
        } catch (Exception ignored) {
        }

        // Reached even when reading this option threw, since any exception above is swallowed.
        // Children are visited for every option type, so each level of the tree is read.
        if (option.getChildren().size() > 0) {
            for (TripOptionType optionType :
                    option.getChildren()) {
                extractDateFromView(optionType);
            }
        }
        isRemoveChild = removeBefore;
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        // BACK reuses the header button's click, while SHEET_EXPANDED and SHEET_COLLAPSED drive
        // the build and remove steps.
        switch (event.getAction()) {

            case BACK:
                getRightButton().performClick();
                break;
            case SHEET_EXPANDED:
                initFragment();
                break;
            case SHEET_COLLAPSED:
                fragmentClosed();
                break;
        }
    }


}
