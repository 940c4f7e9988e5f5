/*
 * Declares an empty interface, so implementing it adds no methods or behavior.
 */
package ir.veldelor.passenger.widgets.callbacks;

public interface MaterialProgressDrawable {
}
