/*
 * Click handler that opens the dialer for the saved city's helpline from the ride issue screen. It
 * parses the city JSON from preferences and acts only inside the city's operating hours. Equal or
 * lone numbers are dialed directly. Two different numbers open a choice dialog whose positive and
 * negative buttons get DialHelplineClick and DialSupportLineClick. Outside the hours a toast shows
 * the start and end hours.
 */
package app.ui

import android.view.View
import kotlin.jvm.internal.Lambda
import android.content.Intent
import android.net.Uri
import androidx.appcompat.widget.AppCompatButton
import app.parking.setDebouncedClickListener
import cities.City
import `in`.quavovel.zalbevex.Ilc
import `in`.quavovel.zalbevex.R
import `in`.quavovel.zalbevex.activities.DashBoardActivity
import prefs.AppPrefs
import java.util.Calendar

class DashboardCallClick(val fragment: RideIssueFragment) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(view: View) {
        val city = Ilc.jsonParser.fromJson(
            AppPrefs.getPreferences().getString("city"),
            City::class.java
        ) ?: return Unit // no city stored (its lookup failed): nothing to call
        val currentHour = Calendar.getInstance()
            .get(Calendar.HOUR_OF_DAY)

        // Inclusive on both ends in whole hours: start 8 and end 20 accept 8:00 through 20:59; a
        // missing hour throws on the !! check.
        if (
            currentHour >= city.operationStartHour!!.toInt() &&
            currentHour <= city.operationEndHour!!.toInt()
        ) {
            val h1 = city.helpline1
            val h2 = city.helpline2
            val callNumberFinal = if (h1 != null && h2 != null && h2 == h1) {
                h1
            } else if (h1 != null && h2 != null && h2 != h1) {
                fragment.mContext.let {
                    val title = fragment.getString(R.string.alert)
                    val message = fragment.getString(R.string.please_number_to_call)
                    AppPrefs.showNumberChoiceDialog(it, title, message, h1, h2).also { dialog ->
                        dialog.findViewById<AppCompatButton>(R.id.btnPositiveButton)!!
                            .setDebouncedClickListener(DialHelplineClick(dialog, city, fragment))
                        dialog.findViewById<AppCompatButton>(R.id.btnNegativeButton)!!
                            .setDebouncedClickListener(DialSupportLineClick(dialog, city, fragment))
                    }
                }
                // Dialing is left to the dialog's buttons, so this path sends no intent.
                return Unit
            } else {
                // Only one number can be set here; take it, or return when both are null.
                h1 ?: h2 ?: return Unit
            }

            val intent = Intent(Intent.ACTION_DIAL)
            // The tel: URI makes the dialer show the number without calling it.
            intent.data = Uri.parse("tel:$callNumberFinal")
            fragment.startActivity(intent)
        } else {
            (fragment.mContext as DashBoardActivity).showToast(
                String.format(
                    fragment.getString(R.string.coo_rides_operation_hrs),
                    city.operationStartHour!!,
                    city.operationEndHour!!
                )
            )
        }
        return Unit
    }
}
