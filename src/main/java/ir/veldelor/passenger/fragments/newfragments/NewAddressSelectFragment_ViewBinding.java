/*
 * Wires a NewAddressSelectFragment to the views of its inflated layout and releases them again.
 * The constructor looks up each required view by id in the source view and stores it in the
 * fragment's fields, then attaches a click handler on the back view that calls the fragment's
 * onClicked. unbind must be called once, after construction, to null those fields and detach the
 * handler so the fragment no longer holds the views.
 */
package ir.veldelor.passenger.fragments.newfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.LocationInputViewNew;

public class NewAddressSelectFragment_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound flag: it is non-null from construction until the first unbind call.
     */
    private NewAddressSelectFragment target;

    /**
     * Kept only so unbind can remove the click listener it received.
     */
    private View viewEditContentBack;

    @UiThread
    public NewAddressSelectFragment_ViewBinding(final NewAddressSelectFragment target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredViewAsType fails immediately if the id is absent or the view is not
        // the given class, and the quoted text names the field in that error.
        target.geoSuggestView = Utils.findRequiredViewAsType(source, R.id.geoSuggestView, "field 'geoSuggestView'", GeoSuggestViewNew.class);
        target.llGeoSuggestView = Utils.findRequiredView(source, R.id.ll_geo_suggest_view, "field 'llGeoSuggestView'");
        target.progressBar = Utils.findRequiredView(source, R.id.choice_progress_bar, "field 'progressBar'");
        target.locationInput = Utils.findRequiredViewAsType(source, R.id.location_input, "field 'locationInput'", LocationInputViewNew.class);
        target.fabLocation = Utils.findRequiredViewAsType(source, R.id.fab_location, "field 'fabLocation'", FloatingActionButton.class);
        target.vBottomView = Utils.findRequiredView(source, R.id.edit_content_reverse, "field 'vBottomView'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_selection_address, "field 'tvTitle'", TextView.class);
        target.btnSubmit = Utils.findRequiredView(source, R.id.rl_submit_reverse, "field 'btnSubmit'");
        target.bulletStart = Utils.findRequiredView(source, R.id.from_bullet, "field 'bulletStart'");
        target.bulletEnd = Utils.findRequiredView(source, R.id.to_bullet, "field 'bulletEnd'");
        target.pinIvFrom = Utils.findRequiredView(source, R.id.pin_iv_from, "field 'pinIvFrom'");
        target.pinIvTo = Utils.findRequiredView(source, R.id.pin_iv_to, "field 'pinIvTo'");
        target.viewHeader = Utils.findRequiredView(source, R.id.ll_header_content, "field 'viewHeader'");
        target.viewHeaderTitle = Utils.findRequiredView(source, R.id.select_address_title, "field 'viewHeaderTitle'");
        target.viewHeaderInput = Utils.findRequiredView(source, R.id.select_address_input, "field 'viewHeaderInput'");
        target.viewShadow = Utils.findRequiredView(source, R.id.fl_top_shadow, "field 'viewShadow'");
        target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
        // The description text names the handler method rather than a field, because this view is
        // only used for click dispatch.
        view = Utils.findRequiredView(source, R.id.edit_content_back, "method 'onClicked'");
        viewEditContentBack = view;
        // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession,
        // so onClicked runs once per burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NewAddressSelectFragment target = this.target;
        // A second unbind call fails here instead of silently nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.geoSuggestView = null;
        target.llGeoSuggestView = null;
        target.progressBar = null;
        target.locationInput = null;
        target.fabLocation = null;
        target.vBottomView = null;
        target.tvTitle = null;
        target.btnSubmit = null;
        target.bulletStart = null;
        target.bulletEnd = null;
        target.pinIvFrom = null;
        target.pinIvTo = null;
        target.viewHeader = null;
        target.viewHeaderTitle = null;
        target.viewHeaderInput = null;
        target.viewShadow = null;
        target.vContent = null;

        // Removing the listener drops the anonymous class's captured reference to the fragment.
        viewEditContentBack.setOnClickListener(null);
        viewEditContentBack = null;
    }
}
