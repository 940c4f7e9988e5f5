/*
 * Carries a favorite address while it is being added or edited. The constructor that is used fixes
 * the mode: id, title and address mean EDIT, a title alone means ADD_FROM_SELECT, and no arguments
 * mean ADD.
 */
package ir.veldelor.passenger.models;

import ir.veldelor.passenger.classes.fields.AddressField;

public class FavoriteAddressTemp {

    public enum AddressState {ADD, ADD_FROM_SELECT, EDIT}

    private int favId;
    private String favTitle;
    private AddressField addressField;

    /**
     * Has a getter but no setter, so the mode chosen at construction stays for the object's
     * lifetime.
     */
    private AddressState addressState;

    public FavoriteAddressTemp(int favId, String favTitle, AddressField addressField) {
        this.favId = favId;
        this.favTitle = favTitle;
        this.addressField = addressField;
        this.addressState = AddressState.EDIT;
    }

    /**
     * favId stays 0 and addressField stays null until the setters fill them in.
     */
    public FavoriteAddressTemp(String favTitle) {
        this.favTitle = favTitle;
        this.addressState = AddressState.ADD_FROM_SELECT;
    }

    public FavoriteAddressTemp() {
        this.addressState = AddressState.ADD;
    }

    public int getFavId() {
        return favId;
    }

    public void setFavId(int favId) {
        this.favId = favId;
    }

    public String getFavTitle() {
        return favTitle;
    }

    public void setFavTitle(String favTitle) {
        this.favTitle = favTitle;
    }

    public AddressField getAddressField() {
        return addressField;
    }

    public void setAddressField(AddressField addressField) {
        this.addressField = addressField;
    }

    public AddressState getAddressState() {
        return addressState;
    }
}
