/*
 * Holds the state of address selection: favorite addresses, an origin and a destination, a list of
 * destinations, and a separate fromAddress field with its own accessors. Only the origin has a
 * completeness check.
 */
package ir.veldelor.passenger.classes.fields;

import ir.veldelor.passenger.api.models.AddressFavoriteModel;

import java.util.ArrayList;

public class SelectAddressField {


    private ArrayList<AddressFavoriteModel> favoriteModels;
    /**
     * Separate from addressFrom; setting one does not change the other.
     */
    private AddressField fromAddress;
    /**
     * Starts as an empty list, so the getter returns a non-null list until the setter replaces it.
     */
    private ArrayList<AddressField> arrayAddressTo = new ArrayList<>();
    private AddressField addressFrom;
    private AddressField addressTo;

    public SelectAddressField(ArrayList<AddressFavoriteModel> favoriteModels, AddressField addressFrom, AddressField addressTo) {
        this.favoriteModels = favoriteModels;
        this.addressFrom = addressFrom;
        this.addressTo = addressTo;
    }

    public ArrayList<AddressFavoriteModel> getFavoriteModels() {
        return favoriteModels;
    }

    public void setFavoriteModels(ArrayList<AddressFavoriteModel> favoriteModels) {
        this.favoriteModels = favoriteModels;
    }

    public boolean isFillAddressFrom() {
        // Relies on AddressField.getLatLng, which also reports a point with a zero coordinate as
        // missing.
        return (addressFrom != null && addressFrom.getLatLng() != null);
    }

    public AddressField getAddressFrom() {
        return addressFrom;
    }

    public void setAddressFrom(AddressField addressFrom) {
        this.addressFrom = addressFrom;
    }

    public AddressField getAddressTo() {
        return addressTo;
    }

    public void setAddressTo(AddressField addressTo) {
        this.addressTo = addressTo;
    }

    public ArrayList<AddressField> getArrayAddressTo() {
        return arrayAddressTo;
    }

    public void setArrayAddressTo(ArrayList<AddressField> arrayAddressTo) {
        this.arrayAddressTo = arrayAddressTo;
    }




    public AddressField getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(final AddressField fromAddress) {
        this.fromAddress = fromAddress;
    }
}
