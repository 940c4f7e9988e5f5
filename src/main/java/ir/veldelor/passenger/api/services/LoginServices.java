/*
 * Exposes the passenger login, sign-up, activation, password and profile requests as RxJava
 * Observables by passing each LoginBI method on to a matching Retrofit endpoint in the nested
 * LoginApi interface. Every overriding method follows the same path: it subscribes to the session
 * Observable from CommonApi, and for each value that emits it starts one HTTP request. No request
 * is made until a session value arrives, and none is made if that Observable errors or completes
 * empty. The session string itself is never passed to the requests. All requests share the single
 * proxy built in the constructor.
 */
package ir.veldelor.passenger.api.services;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.CommonApi;
import ir.veldelor.passenger.api.LoginBI;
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
import ir.veldelor.passenger.network.ApiConstant;
import ir.veldelor.passenger.network.ServiceFactory;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

public class LoginServices extends CommonApi implements LoginBI {


    private LoginApi service;

    /**
     * The Retrofit proxy is built once per instance against ApiConstant.HTTP_VELDELOR_URL and is
     * shared by every call of this instance.
     */
    public LoginServices() {
        service = ServiceFactory.createRetrofitService(G.context, LoginApi.class, ApiConstant.HTTP_VELDELOR_URL);
    }


    @Override
    public Observable<ServerResponse> signIn(final LoginBodyModel loginBodyModel , final String appId) {
        // The app query value comes from the caller here, unlike signMobile, and the reply is
        // parsed as ServerResponse rather than LoginErrorResponse. Because this is flatMap, a
        // session Observable that emits twice sends two login requests, and their results may
        // arrive in either order.
        return getSession().flatMap(new Func1<String, Observable<ServerResponse>>() {
            @Override
            public Observable<ServerResponse> call(String s) {
                return service.signIn(loginBodyModel , appId);
            }
        });
    }

    @Override
    public Observable<LoginFindUserResponse> getFindOneUser(String username) {
        return getSession().flatMap(new Func1<String, Observable<LoginFindUserResponse>>() {
            @Override
            public Observable<LoginFindUserResponse> call(String s) {
                return service.getFindOneUser();
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> postExistUser(final CaptchaField captchaField, final String username) {
        // The captcha travels as the JSON body while the username is placed in the URL path as
        // userInfo/exist/{username}/, where Retrofit encodes it as a path segment.
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.postExistUser(captchaField,username);
            }
        });
    }

    @Override
    public Observable<LoginSignUpResponse> signUp(final LoginSignUpBody signUpBody) {
        return getSession().flatMap(new Func1<String, Observable<LoginSignUpResponse>>() {
            @Override
            public Observable<LoginSignUpResponse> call(String s) {
                return service.signUp(signUpBody);
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> signOut() {
        // Posts userInfo/logout/ with no body and no parameters, so the server can only tell which
        // user is signing out from what the shared client already sends.
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.signOut();
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> postActivateCode(final LoginActivateBody activateBody) {
        // Posts to userInfo/activate/ with no query parameters; signActive and postSmsAcceptCode
        // use the same path but add app=142 and fromWeb=false.
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.postActivateCode(activateBody);
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> postCallActivateCode() {
        // Uses the same endpoint as postSmsRequestCall, userInfo/recallActivationCode/, and both
        // send no body, so the two calls are interchangeable.
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.postCallActivateCode();
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> signMobile(final LoginBodyModel body) {
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                // The app query value is the fixed string "142" here, whereas signIn takes it from
                // its caller. The request goes to userInfo/appCheckLogin/ rather than
                // userInfo/login/.
                return service.signMobile(body, "142");
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> signActive(final LoginActivateBody body) {
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                // Sends app=142 and fromWeb=false as query parameters; Retrofit renders the
                // boolean as the text false.
                return service.signActive(body, "142" , false);
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> postResendActivateCode(final LoginActivationCodeBody activationCodeBody) {
        // Shares userInfo/resendActivationCode/ and the LoginActivationCodeBody type with
        // postSmsRequestCode, so both methods build the same request.
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.postResendActivateCode(activationCodeBody);
            }
        });
    }

    @Override
    public Observable<LoginFindUserResponse> updateProfile(final LoginUpdateProfileBody updateProfileBody, final long riderId) {
        // The rider id goes in the query as id, so riderId 57 posts to
        // userInfo/editProfile/?id=57. The reply is read as LoginFindUserResponse, the same type
        // getFindOneUser returns.
        return getSession().flatMap(new Func1<String, Observable<LoginFindUserResponse>>() {
            @Override
            public Observable<LoginFindUserResponse> call(String s) {
                return  service.updateProfile(updateProfileBody, riderId);
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> resetPassword(final LoginResetPasswordBody resetPasswordBody) {
        // resetPassword, changePassword and verifyResetPassword each post only their body to a
        // separate userInfo endpoint and read the reply as LoginErrorResponse.
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.resetPassword(resetPasswordBody);
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> changePassword(final LoginChangePasswordBody changePasswordBody) {
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.changePassword(changePasswordBody);
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> verifyResetPassword(final LoginVerifyResetPasswordBody verifyResetPasswordBody) {
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.verifyResetPassword(verifyResetPasswordBody);
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> verifyCaptcha(final CaptchaField captchaField) {
        // Posts the CaptchaField on its own; postExistUser sends the same type together with a
        // username in the path.
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.verifyCaptcha(captchaField);
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> postSmsRequestCode(final LoginActivationCodeBody activationCodeBody) {
        // Builds the same request as postResendActivateCode.
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.postSmsRequestCode(activationCodeBody);
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> postSmsRequestCall() {
        // Builds the same request as postCallActivateCode.
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                return service.postSmsRequestCall();
            }
        });
    }

    @Override
    public Observable<LoginErrorResponse> postSmsAcceptCode(final LoginActivateBody body) {
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String s) {
                // Builds the same request as signActive: the same path, body type and fixed query
                // values app=142 and fromWeb=false.
                return service.postSmsAcceptCode(body, "142" , false);
            }
        });
    }


    /**
     * Retrofit turns each annotated method into an HTTP call relative to the base URL given to
     * ServiceFactory. Several paths appear under more than one method name (activate three times,
     * resendActivationCode and recallActivationCode twice each). A change to one of these paths
     * has to be repeated on each method that uses it.
     */
    public interface LoginApi {

        @POST("userInfo/exist/{username}/")
        Observable<LoginErrorResponse> postExistUser(@Body CaptchaField loginExistBodyModel , @Path("username") String username);

        @GET("userInfo/find/")
        Observable<LoginFindUserResponse> getFindOneUser();

        @GET("userInfo/captcha/{key}/")
        Observable<Void> getSecurityCode(@Path("key") String key);

        @POST("userInfo/signup/")
        Observable<LoginSignUpResponse> signUp(@Body LoginSignUpBody signUpBody);

        @POST("userInfo/logout/")
        Observable<LoginErrorResponse> signOut();

        @POST("userInfo/activate/")
        Observable<LoginErrorResponse> postActivateCode(@Body LoginActivateBody activateBody);

        @POST("userInfo/recallActivationCode/")
        Observable<LoginErrorResponse> postCallActivateCode();

        @POST("userInfo/appCheckLogin/")
        Observable<LoginErrorResponse> signMobile(@Body LoginBodyModel loginBodyModel, @Query("app") String appID);

        @POST("userInfo/activate/")
        Observable<LoginErrorResponse> signActive(@Body LoginActivateBody body, @Query("app") String appID , @Query("fromWeb") boolean fromWeb);

        @POST("userInfo/resendActivationCode/")
        Observable<LoginErrorResponse> postResendActivateCode(@Body LoginActivationCodeBody activationCodeBody);

        @POST("userInfo/editProfile/")
        Observable<LoginFindUserResponse> updateProfile(@Body LoginUpdateProfileBody updateProfileBody, @Query("id") long id);

        @POST("userInfo/resetPassword/")
        Observable<LoginErrorResponse> resetPassword(@Body LoginResetPasswordBody resetPasswordBody);

        @POST("userInfo/changePassword/")
        Observable<LoginErrorResponse> changePassword(@Body LoginChangePasswordBody changePasswordBody);

        @POST("userInfo/verifyResetPassword/")
        Observable<LoginErrorResponse> verifyResetPassword(@Body LoginVerifyResetPasswordBody changePasswordBody);

        @POST("userInfo/verifyCaptcha/")
        Observable<LoginErrorResponse> verifyCaptcha(@Body CaptchaField captchaField);

        @POST("userInfo/resendActivationCode/")
        Observable<LoginErrorResponse> postSmsRequestCode(@Body LoginActivationCodeBody activationCodeBody);

        @POST("userInfo/recallActivationCode/")
        Observable<LoginErrorResponse> postSmsRequestCall();

        @POST("userInfo/activate/")
        Observable<LoginErrorResponse> postSmsAcceptCode(@Body LoginActivateBody body, @Query("app") String appID , @Query("fromWeb") boolean fromWeb);

        /**
         * The only endpoint whose reply is typed as ServerResponse; every other call here returns
         * LoginErrorResponse, LoginFindUserResponse, LoginSignUpResponse or Void.
         */
        @POST("userInfo/login/")
        Observable<ServerResponse> signIn(@Body LoginBodyModel loginBodyModel , @Query("app") String app);
    }
}
