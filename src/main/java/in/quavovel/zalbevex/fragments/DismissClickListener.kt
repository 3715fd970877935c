/*
 * Click handler that only closes the dialog it was built with.
 */
package `in`.quavovel.zalbevex.fragments

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import kotlin.jvm.internal.Lambda

internal class DismissClickListener(
    private val dialog: AppCompatDialog
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(obj: View) {
        dialog.dismiss()
    }
}
