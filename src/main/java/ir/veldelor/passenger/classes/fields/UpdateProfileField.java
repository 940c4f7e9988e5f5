/*
 * Pairs a user id with the LoginUpdateProfileBody for that user so both can be passed around as
 * one value; the constructor sets both, and setters can replace either later.
 */
package ir.veldelor.passenger.classes.fields;

import ir.veldelor.passenger.api.models.login.LoginUpdateProfileBody;

public class UpdateProfileField {
    private long userId;
    private LoginUpdateProfileBody updateProfileBody;

    /**
     * Neither argument is checked, so a null body is stored as given.
     */
    public UpdateProfileField(long userId, LoginUpdateProfileBody updateProfileBody) {
        this.userId = userId;
        this.updateProfileBody = updateProfileBody;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public LoginUpdateProfileBody getUpdateProfileBody() {
        return updateProfileBody;
    }

    public void setUpdateProfileBody(LoginUpdateProfileBody updateProfileBody) {
        this.updateProfileBody = updateProfileBody;
    }
}
