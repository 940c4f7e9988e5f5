/*
 * Connects the GeoSuggestViewNew fields to child views found by id in a source view, and releases
 * them again. Every lookup is required, so a layout that lacks one of these ids makes construction
 * fail. The voice button also gets a click listener that forwards to onClicked. unbind may run
 * only once.
 */
package ir.veldelor.passenger.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class GeoSuggestViewNew_ViewBinding implements Unbinder {
    private GeoSuggestViewNew target;

    /**
     * Holds the same view as target.vVoiceFab. It is kept here because unbind nulls the target's
     * field before it detaches the listener.
     */
    private View voiceFab;

    @UiThread
    public GeoSuggestViewNew_ViewBinding(GeoSuggestViewNew target) {
        // The widget itself is the source, since it inflates its layout into itself.
        this(target, target);
    }

    @UiThread
    public GeoSuggestViewNew_ViewBinding(final GeoSuggestViewNew target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.notFoundView = Utils.findRequiredView(source, R.id.ll_content_suggest_not_find, "field 'notFoundView'");
        target.selectFromMap = Utils.findRequiredView(source, R.id.ll_content_reverse_map, "field 'selectFromMap'");
        target.contentFavorite = Utils.findRequiredView(source, R.id.edit_content_favorite_location, "field 'contentFavorite'");
        target.selectHome = Utils.findRequiredView(source, R.id.edit_content_favorite_home, "field 'selectHome'");
        target.selectOffice = Utils.findRequiredView(source, R.id.edit_content_favorite_office, "field 'selectOffice'");
        target.tvHomeDetail = Utils.findRequiredViewAsType(source, R.id.edit_tv_detail_home, "field 'tvHomeDetail'", TextView.class);
        target.tvHomeTitle = Utils.findRequiredViewAsType(source, R.id.edit_tv_title_home, "field 'tvHomeTitle'", TextView.class);
        target.tvReadyTitle = Utils.findRequiredViewAsType(source, R.id.ready_tv_title, "field 'tvReadyTitle'", TextView.class);
        target.imgLocationMarker = Utils.findRequiredViewAsType(source, R.id.location_map_pin_marker, "field 'imgLocationMarker'", ImageView.class);
        target.tvOfficeDetail = Utils.findRequiredViewAsType(source, R.id.edit_tv_detail_office, "field 'tvOfficeDetail'", TextView.class);
        target.tvOfficeTitle = Utils.findRequiredViewAsType(source, R.id.edit_tv_title_office, "field 'tvOfficeTitle'", TextView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.edit_tv_more_office, "field 'tvMore'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested, "field 'nestedScrollView'", NestedScrollView.class);
        // A single lookup feeds both the field and the onClicked handler, so the error message
        // names both.
        View view = Utils.findRequiredView(source, R.id.geo_suggest_fab_voice, "field 'vVoiceFab' and method 'onClicked'");
        target.vVoiceFab = view;
        voiceFab = view;
        // DebouncingOnClickListener ignores rapid repeat clicks before forwarding a click to
        // onClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GeoSuggestViewNew target = this.target;
        // target is set to null before the fields are cleared, so a second call throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.notFoundView = null;
        target.selectFromMap = null;
        target.contentFavorite = null;
        target.selectHome = null;
        target.selectOffice = null;
        target.tvHomeDetail = null;
        target.tvHomeTitle = null;
        target.tvReadyTitle = null;
        target.imgLocationMarker = null;
        target.tvOfficeDetail = null;
        target.tvOfficeTitle = null;
        target.tvMore = null;
        target.nestedScrollView = null;
        target.vVoiceFab = null;

        // Removing the listener drops the anonymous listener's reference to target.
        voiceFab.setOnClickListener(null);
        voiceFab = null;
    }
}
