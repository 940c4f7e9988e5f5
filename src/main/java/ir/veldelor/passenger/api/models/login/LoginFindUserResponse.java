/*
 * Maps a user record to and from JSON through Gson: identity and names, role, area, rating,
 * credit, a token, an MQTT URL, and a UDP host and port. Gson can fill it through the no-arg
 * constructor, and the long constructor lets code build one directly. Every accessor passes its
 * field through unchanged except getImageProfile. That method rewrites the stored image value
 * before returning it, so reading the image changes the object's state.
 */
package ir.veldelor.passenger.api.models.login;

import com.google.gson.annotations.SerializedName;

public class LoginFindUserResponse {

    @SerializedName("id")
    private long id;
    @SerializedName("createdTime")
    private long createdTime;
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("imageProfile")
    private String imageProfile;
    @SerializedName("birthTime")
    private long birthTime;
    @SerializedName("roleType")
    private String roleType;
    /**
     * Held as a float, so a JSON number is kept in single precision.
     */
    @SerializedName("avgRate")
    private float avgRate;
    @SerializedName("typeGenderName")
    private String typeGenderName;
    @SerializedName("roleId")
    private int roleId;
    @SerializedName("roleName")
    private String roleName;
    @SerializedName("roleTypeId")
    private int roleTypeId;
    @SerializedName("areaCityName")
    private String areaCityName;
    @SerializedName("areaCityAD")
    private int areaCityAD;
    @SerializedName("areaProName")
    private String areaProName;
    @SerializedName("name")
    private String name;
    /**
     * mqttUrl, udpHost and udpPort are only stored here; nothing in this class checks their format
     * or the port range.
     */
    @SerializedName("mqttUrl")
    private String mqttUrl;
    @SerializedName("token")
    private String token;
    @SerializedName("credit")
    private int credit;
    @SerializedName("email")
    private String email;
    @SerializedName("udpHost")
    private String udpHost;
    @SerializedName("udpPort")
    private int udpPort;
    /**
     * Not a constructor parameter, so an object built with the full constructor keeps false here
     * until setIntroduceRegisterTry or Gson sets it.
     */
    @SerializedName("introduceRegisterTry")
    private boolean introduceRegisterTry;

    /**
     * Gson can build instances through this constructor; any key missing from the JSON leaves its
     * field at the Java default of 0, 0.0, false or null.
     */
    public LoginFindUserResponse() {
    }

    /**
     * Takes createdTime before id, the reverse of the field order. Both are long, so passing them
     * the wrong way round compiles silently. introduceRegisterTry is the only field this
     * constructor leaves unset.
     */
    public LoginFindUserResponse(long createdTime, long id, String mobileNumber, String firstName, String lastName, String imageProfile, long birthTime, String roleType, float avgRate, String typeGenderName, int roleId, String roleName, int roleTypeId, String areaCityName, int areaCityAD, String areaProName, String name, String mqttUrl, String token, int credit, String email, String udpHost, int udpPort) {
        this.createdTime = createdTime;
        this.id = id;
        this.mobileNumber = mobileNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.imageProfile = imageProfile;
        this.birthTime = birthTime;
        this.roleType = roleType;
        this.avgRate = avgRate;
        this.typeGenderName = typeGenderName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleTypeId = roleTypeId;
        this.areaCityName = areaCityName;
        this.areaCityAD = areaCityAD;
        this.areaProName = areaProName;
        this.name = name;
        this.mqttUrl = mqttUrl;
        this.token = token;
        this.credit = credit;
        this.email = email;
        this.udpHost = udpHost;
        this.udpPort = udpPort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getAreaCityAD() {
        return areaCityAD;
    }

    public void setAreaCityAD(int areaCityAD) {
        this.areaCityAD = areaCityAD;
    }

    public String getAreaCityName() {
        return areaCityName;
    }

    public void setAreaCityName(String areaCityName) {
        this.areaCityName = areaCityName;
    }

    public String getAreaProName() {
        return areaProName;
    }

    public void setAreaProName(String areaProName) {
        this.areaProName = areaProName;
    }

    public float getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(float avgRate) {
        this.avgRate = avgRate;
    }

    public long getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageProfile() {
        // Default placeholder images and missing values are reported as no image
        try {
            // The match ignores case and finds the substring anywhere, so "/img/Default_user.png"
            // becomes "" while "/img/u42.png" is kept. The result is written back into the field,
            // not just returned.
            imageProfile = imageProfile.toLowerCase().contains("default") ? "" : imageProfile;
        } catch (Exception e) {
            imageProfile = "";
        }
        // Because the field itself was rewritten, later reads and any Gson serialization of this
        // object see the normalized value. setImageProfile can put a raw value back, which lasts
        // until the next call here.
        return imageProfile;
    }

    public void setImageProfile(String imageProfile) {
        this.imageProfile = imageProfile;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public int getRoleTypeId() {
        return roleTypeId;
    }

    public void setRoleTypeId(int roleTypeId) {
        this.roleTypeId = roleTypeId;
    }

    public String getTypeGenderName() {
        return typeGenderName;
    }

    public void setTypeGenderName(String typeGenderName) {
        this.typeGenderName = typeGenderName;
    }

    public String getMqttUrl() {
        return mqttUrl;
    }

    public void setMqttUrl(String mqttUrl) {
        this.mqttUrl = mqttUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUdpHost() {
        return udpHost;
    }

    public void setUdpHost(String udpHost) {
        this.udpHost = udpHost;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    public boolean isIntroduceRegisterTry() {
        return introduceRegisterTry;
    }

    public void setIntroduceRegisterTry(boolean introduceRegisterTry) {
        this.introduceRegisterTry = introduceRegisterTry;
    }
}
