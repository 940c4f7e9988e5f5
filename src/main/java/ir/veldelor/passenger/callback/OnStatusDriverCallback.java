/*
 * Delivers the fetch-drivers response when it has expired.
 */
package ir.veldelor.passenger.callback;

import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;

public interface OnStatusDriverCallback {
    void onExpired(FetchDriversResponse fetchDriversResponse);
}
