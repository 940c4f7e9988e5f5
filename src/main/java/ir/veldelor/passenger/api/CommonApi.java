/*
 * Hands out a fixed session string, held in a field, as a one-item Rx Observable.
 */
package ir.veldelor.passenger.api;

import rx.Observable;

public class CommonApi {
    String autantication = "test token";
    public Observable<String> getSession(){
        return Observable.just(autantication);
    }

}
