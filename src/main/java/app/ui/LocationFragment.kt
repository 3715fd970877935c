/*
 * Holds click actions for ride dialogs, each a Function1<View, Unit> that dismisses its dialog and
 * then drives the fragment it was given. One action submits a multipart complaint with the last
 * known location and then reloads the ride. Others resume the ride timer or open the dialer with
 * the stored city's helpline. The last stops the pause chronometer, marks a connection attempt and
 * sends a command through sendBleCommand.
 */
package app.ui

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Chronometer
import androidx.appcompat.app.AppCompatDialog
import cities.City
import app.network.SilentCallback
import prefs.AppPrefs
import app.parking.AppHelper
import `in`.quavovel.zalbevex.Ilc as AppConstants
import `in`.quavovel.zalbevex.R
import `in`.quavovel.zalbevex.fragments.DashBoardFragment as LocationFragment
import zalbevex.ApiClient
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class LocationFragment {

    class SendComplaintAction(
        private val dialog: AppCompatDialog,
        private val fragment: LocationFragment,
        private val complaintMessage: String,
        private val rideId: Long
    ) : Function1<View, Unit> {
        override fun invoke(v: View) {
            dialog.dismiss()
            val deviceIdStr = fragment.deviceId
                ?: AppPrefs.store.preferences.getString("device_name", "")!!
            val message = complaintMessage
            val locationObj: Location? = fragment.lastLocation
            // Without a last known location no complaint is sent, but the ride state is still
            // reset and reloaded below.
            if (locationObj != null) {
                // The image list stays empty, so only the text parts are uploaded.
                val images = ArrayList<MultipartBody.Part>()
                val partsList = ArrayList<Int>()
                partsList.add(3)

                // "[3]" is sent as "\"3\""
                val arrRemovedBrackets = partsList.toString().replace("[", "\"").replace("]", "\"")
                Log.e("CooRides", "Coo Messages " + "home parts " + arrRemovedBrackets + "message")

                val partsMap = HashMap<String, RequestBody>()
                partsMap["user_id"] = AppHelper.createMultipartBody("${AppPrefs.store.getUserId()}")
                partsMap["vehicle_serial_no"] = AppHelper.createMultipartBody(deviceIdStr)
                partsMap["latitude"] = AppHelper.createMultipartBody(locationObj.getLatitude().toString())
                partsMap["longitude"] = AppHelper.createMultipartBody(locationObj.getLongitude().toString())
                partsMap["comments"] = AppHelper.createMultipartBody(message)
                partsMap["issue_category"] = AppHelper.createMultipartBody("4")
                // Sent as the quoted form built above, for example "\"3\"".
                partsMap["issue_part"] = AppHelper.createMultipartBody(arrRemovedBrackets)

                val call = ApiClient.instance.createApi().submitComplaint(partsMap, images)
                // The response goes to SilentCallback, and nothing here waits for it.
                call.enqueue(SilentCallback())
            }

            // Runs whether or not a complaint was enqueued.
            fragment.resetRideState()
            fragment.loadRideDetails(rideId)
        }
    }

    class ResumeRideAction(
        private val dialog: AppCompatDialog,
        private val fragment: LocationFragment
    ) : Function1<View, Unit> {
        override fun invoke(v: View) {
            dialog.dismiss()
            // Clears the alert flag before the timer restarts.
            fragment.isAlertShowing = false
            fragment.startRideTimer()
        }
    }

    class DialSupportAction(
        private val dialog: AppCompatDialog,
        private val fragment: LocationFragment
    ) : Function1<View, Unit> {
        override fun invoke(v: View) {
            dialog.dismiss()
            val oCity = AppConstants.jsonParser.fromJson(
                AppPrefs.store.getString("city"),
                City::class.java
            ) ?: return // no city stored (its lookup failed): nothing to dial
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only pre-fills the dialer with helpline1; the user still places the
            // call.
            intent.setData(Uri.parse("tel:" + oCity.helpline1))
            fragment.startActivity(intent)
        }
    }

    class StartRideTimerAction(
        private val dialog: AppCompatDialog,
        private val fragment: LocationFragment
    ) : Function1<View, Unit> {
        override fun invoke(v: View) {
            // The !! throws if the dialog layout has no timerPauseDialog.
            dialog.findViewById<Chronometer>(R.id.timerPauseDialog)!!.stop()
            dialog.dismiss()

            fragment.isPauseDialogShown = false

            // The request time, connecting flag and operationState are set before the command is
            // sent, so any code reacting to the command sees them already set.
            fragment.requestStartTime = Date()
            fragment.isConnectingCycle = true
            fragment.operationState = 5
            val str = fragment.getString(R.string.unlocking_cycle_please_wait)
            fragment.showStatus(str)
            fragment.sendBleCommand(26)
        }
    }
}
