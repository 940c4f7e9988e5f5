package ir.veldelor.passenger.api.models;

/**
 * Reply to a trip rating. The app only needs to know that the call succeeded, so no field of the
 * reply is read.
 */
public class RateResponse {
}
