/*
 * Calls toggleDrawer on the fragment's host activity, which must be a DashBoardActivity or the
 * cast throws.
 */
package app.ui

import android.view.View
import kotlin.jvm.internal.Lambda
import `in`.quavovel.zalbevex.activities.DashBoardActivity

class DashboardButtonClick(val fragment: RideIssueFragment) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(view: View) {
        (fragment.activity as DashBoardActivity).toggleDrawer()
        return Unit
    }
}
