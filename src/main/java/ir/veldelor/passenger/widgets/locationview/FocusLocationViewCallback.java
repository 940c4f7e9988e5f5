/*
 * Declares callbacks for focus, text changes, edit state and selection of a LocationInputView.
 */
package ir.veldelor.passenger.widgets.locationview;

public interface FocusLocationViewCallback {
	void onFocus(LocationInputView view);

	void onChangeText();

	void onEditInput(boolean existText);

	void onSelected(LocationInputView view);
}
