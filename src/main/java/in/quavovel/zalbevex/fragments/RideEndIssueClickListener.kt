/*
 * Click handler for the ride-end issue dialog. The dialog closes first, then the retry flag picked
 * at construction chooses between ending the ride again and opening the dialer with the stored
 * city's helpline.
 */
package `in`.quavovel.zalbevex.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import `in`.quavovel.zalbevex.Ilc
import kotlin.jvm.internal.Lambda
import cities.City
import prefs.AppPrefs

internal class RideEndIssueClickListener(
    private val dialog: AppCompatDialog,
    private val retry: Boolean,
    private val fragment: DashBoardFragment
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(obj: View) {
        dialog.dismiss()
        // The retry path counts the attempt and ends the ride. Otherwise the city helpline from
        // stored prefs is dialed.
        if (retry) {
            // The count is raised before endRide runs, so endRide sees this attempt included.
            fragment.cycleRetries++
            fragment.endRide()
        } else {
            // Gson returns null for an empty string, which is what getStringOrEmpty gives when no
            // city has been saved.
            val city = Ilc.gson.fromJson(
                AppPrefs.store.getStringOrEmpty("city"),
                City::class.java
            ) ?: return // no city stored (its lookup failed): nothing to dial
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            val intent = Intent("android.intent.action.DIAL")
            // helpline1 goes into the tel: URI as stored, without reformatting.
            intent.data = Uri.parse("tel:${city.helpline1}")
            fragment.startActivity(intent)
        }
    }
}
