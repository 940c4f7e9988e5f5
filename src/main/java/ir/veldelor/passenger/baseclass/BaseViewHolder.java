package ir.veldelor.passenger.baseclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base view holder class load data in view.
 */


public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(final View itemView) {
        super(itemView);
    }

    /**
     * Binds one item to this holder's views; the item arrives untyped and each implementation
     * casts it.
     */
    public abstract void fillMe(Object object);
}
