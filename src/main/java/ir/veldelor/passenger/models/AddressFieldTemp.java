/*
 * Pairs an AddressField with the route position it should go to. A presenter later merges it into
 * the pending address list, where position 0 is the start and later positions are destinations.
 */
package ir.veldelor.passenger.models;

import ir.veldelor.passenger.classes.fields.AddressField;

public class AddressFieldTemp {
    /**
     * fillAddressFromTemp appends when this equals the list size and replaces that slot when it is
     * smaller. A larger value discards the entry.
     */
    int itemIndex; // 0 is From address

    AddressField addressField;

    public AddressFieldTemp(int itemIndex, AddressField addressField) {
        this.itemIndex = itemIndex;
        this.addressField = addressField;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public AddressField getAddressField() {
        return addressField;
    }

    public void setAddressField(AddressField addressField) {
        this.addressField = addressField;
    }
}
