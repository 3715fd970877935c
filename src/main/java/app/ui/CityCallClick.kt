/*
 * Click handler that opens the dialer for the saved city's helpline. It parses the city JSON from
 * preferences and only offers a number inside the city's operating hours. A single number, or two
 * equal ones, goes straight to the dialer. Two different numbers open a choice dialog whose
 * buttons get DialSupportCallClick and DialClickHandler as listeners. Outside the hours it shows a
 * toast with the start and end hours.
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

class CityCallClick(val fragment: AppIssueFragment) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(view: View) {
        val city = Ilc.jsonParser.fromJson(
            AppPrefs.getPreferences().getString("city"),
            City::class.java
        ) ?: return Unit // no city stored (its lookup failed): nothing to call
        val currentHour = Calendar.getInstance()
            .get(Calendar.HOUR_OF_DAY)

        // Both bounds are inclusive whole hours: with start 9 and end 18, times from 9:00 to 18:59
        // pass, because HOUR_OF_DAY stays 18 until 19:00; a null hour throws.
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
                            .setDebouncedClickListener(DialSupportCallClick(dialog, city, fragment))
                        dialog.findViewById<AppCompatButton>(R.id.btnNegativeButton)!!
                            .setDebouncedClickListener(DialClickHandler(dialog, city, fragment))
                    }
                }
                // The dialog's buttons handle the rest, so no dialer intent is sent from here.
                return Unit
            } else {
                // At most one number is set here: use whichever exists, or stop if neither does.
                h1 ?: h2 ?: return Unit
            }

            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only fills in the number; the user still places the call.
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
