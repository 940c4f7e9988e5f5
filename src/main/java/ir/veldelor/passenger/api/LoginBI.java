/*
 * Declares the login and account operations as Rx Observables, each emitting a parsed response
 * model. The operations cover checking that a user exists, SMS or call activation codes, sign-up
 * and activation, sign-in and sign-out, password reset and change, captcha checks and profile
 * updates. Most calls answer with LoginErrorResponse; signIn answers with ServerResponse, signUp
 * with LoginSignUpResponse, and getFindOneUser and updateProfile with LoginFindUserResponse.
 * BusinessDelegate hands out the shared implementation.
 */
package ir.veldelor.passenger.api;

import ir.veldelor.passenger.api.models.ServerResponse;
import ir.veldelor.passenger.api.models.login.LoginActivateBody;
import ir.veldelor.passenger.api.models.login.LoginActivationCodeBody;
import ir.veldelor.passenger.api.models.login.LoginBodyModel;
import ir.veldelor.passenger.api.models.login.LoginChangePasswordBody;
import ir.veldelor.passenger.api.models.login.LoginErrorResponse;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.api.models.login.LoginResetPasswordBody;
import ir.veldelor.passenger.api.models.login.LoginSignUpBody;
import ir.veldelor.passenger.api.models.login.LoginSignUpResponse;
import ir.veldelor.passenger.api.models.login.LoginUpdateProfileBody;
import ir.veldelor.passenger.api.models.login.LoginVerifyResetPasswordBody;
import ir.veldelor.passenger.classes.fields.CaptchaField;

import rx.Observable;

public interface LoginBI {


    /**
     * Sends the captcha together with the mobile number, while verifyCaptcha sends the captcha
     * alone.
     */
    Observable<LoginErrorResponse> postExistUser(CaptchaField captcha,String mobileNumber);

    Observable<LoginFindUserResponse> getFindOneUser(String id);

    Observable<LoginErrorResponse> postSmsRequestCall();

    Observable<LoginErrorResponse> postCallActivateCode();

    Observable<LoginErrorResponse> postSmsRequestCode(LoginActivationCodeBody body);

    Observable<LoginErrorResponse> postSmsAcceptCode(LoginActivateBody body);

    Observable<LoginSignUpResponse> signUp(LoginSignUpBody body);

    Observable<LoginErrorResponse> signActive(LoginActivateBody body);

    Observable<LoginErrorResponse> postActivateCode(LoginActivateBody body);

    Observable<LoginErrorResponse> postResendActivateCode(LoginActivationCodeBody body);

    Observable<LoginErrorResponse> signMobile(LoginBodyModel body);

    /**
     * The password is passed as its own argument, separate from the body model.
     */
    Observable<ServerResponse> signIn(LoginBodyModel body, String password);

    Observable<LoginErrorResponse> signOut();

    Observable<LoginErrorResponse> resetPassword(LoginResetPasswordBody body);

    Observable<LoginErrorResponse> verifyResetPassword(LoginVerifyResetPasswordBody body);

    Observable<LoginErrorResponse> verifyCaptcha(CaptchaField captcha);

    Observable<LoginErrorResponse> changePassword(LoginChangePasswordBody body);

    /**
     * Addresses the user by a numeric id and returns the same user model as getFindOneUser, whose
     * id is a String.
     */
    Observable<LoginFindUserResponse> updateProfile(LoginUpdateProfileBody body, long userId);


}
