package ir.veldelor.passenger.api.models.login;

/**
 * Reply type of the userInfo/signup/ call; nothing in the app reads it, so it carries no fields.
 */
public class LoginSignUpResponse {
}
