/*
 * Reports a click on a recycler view item, passing the item object.
 */
package ir.veldelor.passenger.callback;

public interface OnRecyclerViewCallback {
    void onItemClick(Object obj);
}
