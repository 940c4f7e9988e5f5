/*
 * Serves as the base for presenters. Subclasses supply the lifecycle, back-press and network
 * hooks, and this class supplies shared helpers. Each helper reads or writes the global
 * G.DATA_FIELD, so presenters share trip state and address state through it. The address helpers
 * work as a pipeline: a single pending AddressFieldTemp is merged into a temporary list, and that
 * list is then split into one start address and a list of destinations. clearAddressData and
 * loadAddressFromLastTrip overwrite the same state from scratch.
 */
package ir.veldelor.passenger.mvp;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.map.NamaAddressResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.utils.LogUtils;

import java.util.ArrayList;

public abstract class BasePresenter {

    public abstract void onCreate();

    public abstract void addLog(String tag, String message);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void backPressed();

    public abstract void networkConnect();

    /**
     * A cancel counts only while it still needs to be shown, so a cancel that has already been
     * displayed reads as false.
     */
    public boolean isTripCanceled() {
        return (G.DATA_FIELD.getTripStateField().isTripCanceled() &&
                G.DATA_FIELD.getTripStateField().isNeedShowCancel());
    }

    public boolean isTripCompleted() {
        return G.DATA_FIELD.getTripStateField().isTripComplete();
    }

    /**
     * Uses == on purpose, since each enum constant is a single instance.
     */
    public boolean isAppState(AppStateEnum appState) {
        return G.DATA_FIELD.getCurrentAppState() == appState;
    }

    /**
     * Any one condition is enough: accepted, completed, canceled with the cancel still to be
     * shown, or a cancel operation still pending.
     */
    public boolean isOnTrip() {
        return G.DATA_FIELD.getTripStateField().isTripAccept() ||
                G.DATA_FIELD.getTripStateField().isTripComplete() ||
                (G.DATA_FIELD.getTripStateField().isTripCanceled() && G.DATA_FIELD.getTripStateField().isNeedShowCancel()) ||
                G.DATA_FIELD.isNeedCancelOperation();
    }

    /**
     * Works in two steps: it applies the pending edit to the temp list, then moves the list into
     * the route. For example, with temps [A, B] and pending index 2 holding C, the list becomes
     * [A, B, C], the start becomes A and the destinations become [B, C].
     */
    public void fillAddressFromTemp() {
        if (G.DATA_FIELD.getAddressFieldTemp() != null) {

            // A null address fails both branches, so the pending edit is dropped without changing
            // the list.
            if (G.DATA_FIELD.getAddressFieldTemp().getItemIndex() == G.DATA_FIELD.getAddressFieldTemps().size() &&
                    G.DATA_FIELD.getAddressFieldTemp().getAddressField() != null) {

                G.DATA_FIELD.getAddressFieldTemps().add(G.DATA_FIELD.getAddressFieldTemp().getAddressField());
            }
            else if (G.DATA_FIELD.getAddressFieldTemp().getItemIndex() < G.DATA_FIELD.getAddressFieldTemps().size() &&
                    G.DATA_FIELD.getAddressFieldTemp().getAddressField() != null) {

                // The index must not be negative, because List.set throws for a negative index.
                G.DATA_FIELD.getAddressFieldTemps().set(G.DATA_FIELD.getAddressFieldTemp().getItemIndex(), G.DATA_FIELD.getAddressFieldTemp().getAddressField());
            }

            // Cleared after every merge attempt so that a later call cannot apply the same pending
            // edit a second time.
            G.DATA_FIELD.setAddressFieldTemp(null);
        }

        // When the list is empty the current start and destinations are left as they are.
        if (G.DATA_FIELD.getAddressFieldTemps().size() > 0) {
            // Set start address from ADDRESS TEMP
            G.DATA_FIELD.setFromAddress(G.DATA_FIELD.getAddressFieldTemps().get(0));
            // Removed before the hand-off so the list passed on holds destinations only.
            G.DATA_FIELD.getAddressFieldTemps().remove(0);

            G.DATA_FIELD.setToAddress(G.DATA_FIELD.getAddressFieldTemps());
            // Emptied so the next round of edits starts from a blank list.
            G.DATA_FIELD.clearAddressFieldTemps();
            G.DATA_FIELD.setAddressFieldTemp(null);
        }
    }

    /**
     * Resets the route. Destinations get a new empty list rather than null, and the start address
     * is set to null.
     */
    public void clearAddressData() {
        G.DATA_FIELD.clearAddressFieldTemps();
        G.DATA_FIELD.setToAddress(new ArrayList<>());
        G.DATA_FIELD.setFromAddress(null);
    }

    /**
     * Rebuilds the route from the stored TripResultResponse, which must be non-null because it is
     * dereferenced directly. The destination list is reset first, so repeated calls do not stack
     * duplicates. The local address fills four text fields of each AddressField, and the verbose
     * address fills a fifth.
     */
    public void loadAddressFromLastTrip() {

        // Set address fields
        TripResultResponse currentTrip = G.DATA_FIELD.getTripResultResponse();

        // From Address
        G.DATA_FIELD.setFromAddress(new AddressField(
                currentTrip.getReverseFrom().getId(),
                currentTrip.getReverseFrom().getAddressInfo().getLocalAddress(),
                currentTrip.getReverseFrom().getAddressInfo().getLocalAddress(),
                currentTrip.getReverseFrom().getAddressInfo().getLocalAddress(),
                currentTrip.getReverseFrom().getAddressInfo().getLocalAddress(),
                currentTrip.getReverseFrom().getAddressInfo().getVerboseLocalAddress(),
                currentTrip.getPlaqueFrom(),
                currentTrip.getUnitFrom(),
                currentTrip.getReverseFrom().getAddressInfo().getOstan(),
                currentTrip.getReverseFrom().getAddressInfo().getCity(),
                currentTrip.getReverseFrom().getName(),
                currentTrip.getDescriptionFrom(),
                new LatLng(currentTrip.getLatitudeFrom(), currentTrip.getLongitudeFrom())));


        // set to address
        G.DATA_FIELD.setToAddress(new ArrayList<>());

        // Middle Destination
        if (currentTrip.getTripMiddleDests() != null)
            for (int i = 0; i < currentTrip.getTripMiddleDests().size(); i++) {

                // getTripMiddleDests is null-checked, but each element's getReverse and
                // getAddressInfo are dereferenced without a check.
                NamaAddressResponse currentAddress = currentTrip.getTripMiddleDests().get(i);

                // Debug output of each middle stop's name, local address and verbose address.
                LogUtils.d("TRIPNADER", "1 :> " + currentAddress.getReverse().getName());
                LogUtils.d("TRIPNADER", "2 :> " + currentAddress.getReverse().getAddressInfo().getLocalAddress());
                LogUtils.d("TRIPNADER", "3 :> " + currentAddress.getReverse().getAddressInfo().getVerboseLocalAddress());

                // Middle stops are appended in list order before the final stop, so the
                // destination list follows the route order.
                G.DATA_FIELD.addToAddress(new AddressField(
                        currentAddress.getReverse().getId(),
                        currentAddress.getReverse().getAddressInfo().getLocalAddress(),
                        currentAddress.getReverse().getAddressInfo().getLocalAddress(),
                        currentAddress.getReverse().getAddressInfo().getLocalAddress(),
                        currentAddress.getReverse().getAddressInfo().getLocalAddress(),
                        currentAddress.getReverse().getAddressInfo().getVerboseLocalAddress(),
                        currentAddress.getPlaque(),
                        currentAddress.getUnit(),
                        currentAddress.getReverse().getAddressInfo().getOstan(),
                        currentAddress.getReverse().getAddressInfo().getCity(),
                        currentAddress.getReverse().getName(),
                        currentAddress.getDescription(),
                        new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude())));
            }


        // Last Destination
        G.DATA_FIELD.addToAddress(new AddressField(
                currentTrip.getReverseTo().getId(),
                currentTrip.getReverseTo().getAddressInfo().getLocalAddress(),
                currentTrip.getReverseTo().getAddressInfo().getLocalAddress(),
                currentTrip.getReverseTo().getAddressInfo().getLocalAddress(),
                currentTrip.getReverseTo().getAddressInfo().getLocalAddress(),
                currentTrip.getReverseTo().getAddressInfo().getVerboseLocalAddress(),
                currentTrip.getPlaqueTo(),
                currentTrip.getUnitTo(),
                currentTrip.getReverseTo().getAddressInfo().getOstan(),
                currentTrip.getReverseTo().getAddressInfo().getCity(),
                currentTrip.getReverseTo().getName(),
                currentTrip.getDescriptionTo(),
                new LatLng(currentTrip.getLatitudeTo(), currentTrip.getLongitudeTo())));
    }
}
