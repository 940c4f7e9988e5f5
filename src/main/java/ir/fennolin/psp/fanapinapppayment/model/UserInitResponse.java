/*
 * Declares an empty model type with no fields or methods.
 */
package ir.fennolin.psp.fanapinapppayment.model;

public class UserInitResponse {
}
