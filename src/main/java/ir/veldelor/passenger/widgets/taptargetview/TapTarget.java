package ir.veldelor.passenger.widgets.taptargetview;

import android.view.View;

/**
 * One step of a TapTargetSequence: the view to highlight, the text shown beside it and an id the
 * sequence listener can tell the steps apart by.
 */
public class TapTarget {

    final View view;
    final CharSequence title;
    private int id = -1;

    private TapTarget(View view, CharSequence title) {
        this.view = view;
        this.title = title;
    }

    public static TapTarget forView(View view, CharSequence title) {
        return new TapTarget(view, title);
    }

    public TapTarget id(int id) {
        this.id = id;
        return this;
    }

    public int id() {
        return id;
    }
}
