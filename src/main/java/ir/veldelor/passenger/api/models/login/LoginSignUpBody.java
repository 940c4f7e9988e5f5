package ir.veldelor.passenger.api.models.login;

/**
 * Body type of the userInfo/signup/ call. Nothing in the app builds one (the call has no screen),
 * so it carries no fields.
 */
public class LoginSignUpBody {
}
