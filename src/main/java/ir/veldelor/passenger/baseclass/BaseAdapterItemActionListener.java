/*
 * Callback through which an adapter reports click, delete and edit actions on an item, passing the
 * item as an Object.
 */
package ir.veldelor.passenger.baseclass;

public interface BaseAdapterItemActionListener {
    void onItemClick(Object object);

    void onItemDelete(Object object);

    void onItemEdit(Object object);
}
