/*
 * Decides where the app goes after the splash screen once permissions are granted: logged-in users
 * get a loading indicator and a loadInfo request, and everyone else is sent to login. onResume and
 * onPause keep isResume in step with the screen's lifecycle.
 */
package ir.veldelor.passenger.mvp.presenters;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;

public class SplashPresenter extends BasePresenter {

    SplashView splashView;
    HandleHttpRequest httpRequest = new HandleHttpRequest();

    public SplashPresenter(SplashView SplashView) {
        this.splashView = SplashView;
    }

    private boolean isResume = false;

    @Override
    public void backPressed() {

        G.getBus().post(AppOperation.back);

    }

    /**
     * Prefixes each log line with this class's simple name and the method name.
     */
    @Override
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(this.getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        isResume = true;

    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void networkConnect() {

    }

    /**
     * Expected to be called once permissions are complete. AppPreferences.isLogin decides between
     * posting AppOperation.loadInfo and AppOperation.login.
     */
    public void permissionComplete() {

        if (AppPreferences.isLogin()) {

            splashView.pShowLoading();
            G.getBus().post(AppOperation.loadInfo);
        } else {
            G.getBus().post(AppOperation.login);
        }
    }


    public interface SplashView {

        void pShowLoading();
    }

}
