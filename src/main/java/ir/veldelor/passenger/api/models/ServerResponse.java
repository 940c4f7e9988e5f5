package ir.veldelor.passenger.api.models;

/**
 * Generic reply of calls whose body the app does not read (token refresh, password sign-in); only
 * success or failure of the call matters.
 */
public class ServerResponse {
}
