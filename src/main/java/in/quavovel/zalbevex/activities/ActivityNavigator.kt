/*
 * Switches the scanner screen to manual entry. It looks up the serial field, optionally changes
 * its input type, gives it focus and asks the input method to show the keyboard.
 */
package `in`.quavovel.zalbevex.activities

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import `in`.quavovel.zalbevex.R

/**
 * Moves the scanner screen to typing the cycle number by hand.
 */
object ActivityNavigator {

    /**
     * Focuses the serial field and opens the keyboard on it. An inputType of 0 keeps the field's own
     * input type from the layout.
     */
    fun navigateToManualCodeEntry(activity: Activity, inputType: Int) {
        // If the current layout has no etSerialNo, the call returns quietly and nothing changes.
        val field = activity.findViewById<AppCompatEditText>(R.id.etSerialNo) ?: return
        if (inputType != 0) field.inputType = inputType
        // Focus comes first because the input method shows the keyboard for the focused view.
        field.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
    }
}
