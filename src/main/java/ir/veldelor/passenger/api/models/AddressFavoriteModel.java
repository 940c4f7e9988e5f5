package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.map.NamaAddressInfoModel;
import ir.veldelor.passenger.api.models.map.NamaReverseModel;

import java.util.ArrayList;

/**
 * A saved favorite address. The address lines come from the reverse-geocoded place (reverse) the
 * same way the app turns any stored place into an AddressField: the local address for the short
 * forms, the verbose local address for the full one. The type is given by the title: the home and
 * office titles the app offers, anything else is ELSE.
 * The static helpers keep the in-memory list G.DATA_FIELD.getAddressFavorite() in step with the
 * server after an add, edit or delete.
 */
public class AddressFavoriteModel {

    public enum TYPE {
        HOME, OFFICE, ELSE
    }

    private static final String TITLE_HOME = "خانه";
    private static final String TITLE_OFFICE = "محل کار";

    @SerializedName("createdTime")
    private long createdTime;
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("reverse")
    private NamaReverseModel reverse;
    @SerializedName("plaque")
    private String plaque;
    @SerializedName("unit")
    private String unit;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("fromUser")
    private boolean fromUser;

    /**
     * An empty entry (no title, so type ELSE, and no place).
     */
    public AddressFavoriteModel() {
    }

    public AddressFavoriteModel(long createdTime, int id, String title, double latitude, double longitude, NamaReverseModel reverse,
                                String plaque, String unit, String province, String city, String name, String description,
                                boolean fromUser) {
        this.createdTime = createdTime;
        this.id = id;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.reverse = reverse;
        this.plaque = plaque;
        this.unit = unit;
        this.province = province;
        this.city = city;
        this.name = name;
        this.description = description;
        this.fromUser = fromUser;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public TYPE getType() {
        String t = title == null ? "" : title.trim();
        return t.equals(TITLE_HOME) ? TYPE.HOME : t.equals(TITLE_OFFICE) ? TYPE.OFFICE : TYPE.ELSE;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public NamaReverseModel getReverse() {
        return reverse;
    }

    public String getPlaque() {
        return plaque;
    }

    public String getUnit() {
        return unit;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    /**
     * Local address of the place, or "" when the favorite has no place or address block.
     */
    public String getAddress() {
        NamaAddressInfoModel info = reverse == null ? null : reverse.getAddressInfo();
        return info == null || info.getLocalAddress() == null ? "" : info.getLocalAddress();
    }

    public String getSuggestAddress() {
        return getAddress();
    }

    public String getMapAddress() {
        return getAddress();
    }

    public String getConfirmAddress() {
        return getAddress();
    }

    /**
     * Verbose local address of the place, or "" when missing.
     */
    public String getFullAddress() {
        NamaAddressInfoModel info = reverse == null ? null : reverse.getAddressInfo();
        return info == null || info.getVerboseLocalAddress() == null ? "" : info.getVerboseLocalAddress();
    }

    private static ArrayList<AddressFavoriteModel> list() {
        if (G.DATA_FIELD.getAddressFavorite() == null)
            G.DATA_FIELD.setAddressFavorite(new ArrayList<AddressFavoriteModel>());
        return G.DATA_FIELD.getAddressFavorite();
    }

    private static int indexOf(long id) {
        ArrayList<AddressFavoriteModel> list = list();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id)
                return i;
        }
        return -1;
    }

    /**
     * Appends a favorite the server has just created.
     */
    public static void add(AddressFavoriteModel model) {
        list().add(model);
    }

    /**
     * Replaces the stored favorite with the same id; does nothing if there is none.
     */
    public static void edit(AddressFavoriteModel model) {
        int index = indexOf(model.getId());
        if (index >= 0)
            list().set(index, model);
    }

    /**
     * Replaces the stored favorite with the same id, or appends it if there is none.
     */
    public static void createOrUpdate(AddressFavoriteModel model) {
        int index = indexOf(model.getId());
        if (index >= 0)
            list().set(index, model);
        else
            list().add(model);
    }

    /**
     * Removes the favorite with this id and returns the position it had, or -1 if it was not
     * stored.
     */
    public static int delete(long id) {
        int index = indexOf(id);
        if (index >= 0)
            list().remove(index);
        return index;
    }
}
