/*
 * Sends an issue report when clicked, then resets the ride and fetches ride details for the given
 * timestamp. Each field is turned into a body by fragment.createComplaintBody and placed in a map,
 * which is sent with an empty part list. DashBoardErrorCallback receives the response. The report
 * goes out only when the fragment has a last location, but the reset and fetch always run.
 */
package `in`.quavovel.zalbevex.fragments

import android.util.Log
import android.view.View
import zalbevex.ApiClient
import app.ui.DashBoardErrorCallback
import androidx.appcompat.app.AppCompatDialog
import kotlin.jvm.internal.Lambda
import okhttp3.MultipartBody
import prefs.AppPrefs

internal class IssueSubmitHandler(
    private val dialog: AppCompatDialog,
    private val fragment: DashBoardFragment,
    private val comments: String,
    private val timestamp: Long
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(obj: View) {
        dialog.dismiss()
        // Falls back to the saved device_name preference when cycleId is null; the default "" is
        // what the !! depends on being returned.
        val vehicleSerialNo = fragment.cycleId ?: AppPrefs.store.preferences.getString("device_name", "")!!
        val issueComments = comments
        if (fragment.lastLocation != null) {
            val accountDataList = ArrayList<MultipartBody.Part>()
            // Holds the single value 3: toString gives "[3]", and swapping both brackets for quote
            // marks gives "3" wrapped in quotes.
            val issuePart = ArrayList<Int?>()
            issuePart.add(3)
            Log.d("ShareCycle", "App Messages home parts ${issuePart.toString().replace("[", "\"").replace("]", "\"")}message")
            val parts = fragment.createComplaintBody(AppPrefs.store.getUserId().toString())
            val parts2 = fragment.createComplaintBody(vehicleSerialNo)
            // Both coordinates are sent as the plain Double.toString text.
            val lat = fragment.lastLocation!!.latitude.toString()
            val lng = fragment.lastLocation!!.longitude.toString()
            val parts5 = fragment.createComplaintBody(lat)
            val parts6 = fragment.createComplaintBody(lng)
            val parts7 = fragment.createComplaintBody(issueComments)
            // issue_category is always "4" from this handler.
            val parts8 = fragment.createComplaintBody("4")
            val parts9 = fragment.createComplaintBody(issuePart.toString().replace("[", "\"").replace("]", "\""))
            val hashMap = hashMapOf(
                Pair("user_id", parts),
                Pair("vehicle_serial_no", parts2),
                Pair("latitude", parts5),
                Pair("longitude", parts6),
                Pair("comments", parts7),
                Pair("issue_category", parts8),
                Pair("issue_part", parts9)
            )
            ApiClient.getApi().reportIssue(hashMap, accountDataList).enqueue(DashBoardErrorCallback(fragment))
        }
        // Runs right after enqueue returns, before any server answer, so the ride is reset whether
        // or not the report was sent or succeeded.
        fragment.resetRideState()
        fragment.fetchRideDetails(timestamp)
    }
}
