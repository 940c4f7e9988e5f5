/*
 * Implements the ButterKnife Unbinder for NewFavoriteSelectFragment. The constructor looks up each
 * bound view in the inflated source layout, assigns it to the fragment's package-private field,
 * and wires the back view's click to onClicked. unbind undoes both steps and can run only once.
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

public class NewFavoriteSelectFragment_ViewBinding implements Unbinder {
    /**
     * Held so that unbind can clear the fragment's fields; it is set to null by unbind, which is
     * how a second unbind is detected.
     */
    private NewFavoriteSelectFragment target;

    /**
     * Keeps the back view so that unbind can remove its click listener after the fields are
     * cleared.
     */
    private View view2131624429;

    @UiThread
    public NewFavoriteSelectFragment_ViewBinding(final NewFavoriteSelectFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup is required; the quoted text names the field or method in the error
        // ButterKnife raises when the id is missing from the layout.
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
        target.viewHeader = Utils.findRequiredView(source, R.id.ll_header_content, "field 'viewHeader'");
        target.viewHeaderTitle = Utils.findRequiredView(source, R.id.select_address_title, "field 'viewHeaderTitle'");
        target.viewHeaderInput = Utils.findRequiredView(source, R.id.select_address_input, "field 'viewHeaderInput'");
        target.viewShadow = Utils.findRequiredView(source, R.id.fl_top_shadow, "field 'viewShadow'");
        target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
        view = Utils.findRequiredView(source, R.id.edit_content_back, "method 'onClicked'");
        view2131624429 = view;
        // ButterKnife's debouncing listener drops clicks that arrive before the previous one has
        // been handled, so a burst of taps does not run backPressed repeatedly.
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
        NewFavoriteSelectFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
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
        target.viewHeader = null;
        target.viewHeaderTitle = null;
        target.viewHeaderInput = null;
        target.viewShadow = null;
        target.vContent = null;

        // Detaching the listener drops the anonymous listener's reference to the fragment along
        // with the stored view.
        view2131624429.setOnClickListener(null);
        view2131624429 = null;
    }
}
