package app.parking

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.location.LocationSettingsStatusCodes
import `in`.quavovel.zalbevex.R
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import app.stations.StationInfo
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Utility class that checks whether GPS is enabled and, if not, prompts the user to enable it.
 */
class GpsChecker
/**
 * Constructor for class that takes a context, instantiates class references, and prepares the
 * request parameters for the GPS availability check.
 *
 * @param context The context in which the GpsChecker is operating.
 */
(val context: Context) {
    /**
     * Callback interface that calling activities must implement to handle GPS request results.
     */
    interface GpsCallback {

        /**
         * Method called when the GPS result returns from the request.
         *
         * @param result Whether the result of the GPS request was successful or not. True means
         * GPS is or was enabled, while false means the GPS request failed or was canceled.
         */
        fun onResult(result: Boolean)
    }

    val settingsClient: SettingsClient = LocationServices.getSettingsClient(context)
    val settingsRequest: LocationSettingsRequest = settingsRequestOf(
        ArrayList<LocationRequest>().apply {
            add(
                LocationRequest.create().apply {
                    setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    setInterval(10000)
                    setFastestInterval(2000)
                }
            )
        },
        false,
        true,
        null
    )

    val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Checks the device for GPS and displays a dialog requesting it turn on if currently off.
     *
     * @param gpsCallback implementation of the GpsCallback interface
     */
    fun checkGpsEnabled(gpsCallback: GpsCallback) {
        // When the GPS provider is already on, the callback fires at once on the calling thread
        // and no settings request is sent.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsCallback.onResult(true)
        } else {
            // Run the location settings check
            val settingsTask = settingsClient.checkLocationSettings(settingsRequest)

            // Success listener, bound to the activity lifecycle
            // The context must be an Activity here and in the failure path; any other Context
            // makes this cast throw ClassCastException.
            settingsTask.addOnSuccessListener(context as Activity) { gpsCallback.onResult(true) }

            // Failure listener, bound to the activity lifecycle
            settingsTask.addOnFailureListener(context as Activity, OnFailureListener { e: Exception ->
                when ((e as? ApiException)?.statusCode) {
                    // The user's answer to the system dialog arrives in the activity's
                    // onActivityResult with request code 1234, not through gpsCallback.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        (context as Activity).startIntentSenderForResult(
                            (e as ResolvableApiException).resolution.intentSender, 1234, null, 0, 0, 0, null)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // The dialog could not be launched, so the check is reported as failed.
                        gpsCallback.onResult(false)
                    }
                    // SETTINGS_CHANGE_UNAVAILABLE comes as a plain ApiException. Any other failure
                    // is reported as failed too.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> gpsCallback.onResult(false)
                    else -> gpsCallback.onResult(false)
                }
            })
        }
    }

    /** The same check as [checkGpsEnabled]. */
    fun check(gpsCallback: GpsCallback) = checkGpsEnabled(gpsCallback)

    /** The same check as [checkGpsEnabled]. */
    fun checkLocation(gpsCallback: GpsCallback) = checkGpsEnabled(gpsCallback)

    /** The settings request for [requests]; [alwaysShow] and [needBle] as in the builder. */
    private fun settingsRequestOf(requests: List<LocationRequest>, alwaysShow: Boolean, needBle: Boolean, unused: Any?): LocationSettingsRequest =
        LocationSettingsRequest.Builder().addAllLocationRequests(requests).setAlwaysShow(alwaysShow).setNeedBle(needBle).build()

    /**
     * Separate class for all the MarkerIcon creation methods.
     */
    class MarkerIconFactory {

        /**
         * Method that retrieves the appropriate count number for display on the map marker icon.
         *
         * @param parkingLot  the parkingLot currently being processed
         * @param activity    the activity calling for this functionality
         * @param isSelected  whether the marker being processed is currently selected
         * @param isGreenCode whether the green icon variant is requested
         * @return the proper Marker icon for a marker based on search type and selected status, if any
         */
        fun createMarkerIcon(parkingLot: StationInfo, activity: FragmentActivity, isSelected: Boolean, isGreenCode: Boolean): BitmapDescriptor {

            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.custom_marker, null)
            val tv_count: AppCompatTextView = view.findViewById<View>(R.id.tvCount) as AppCompatTextView

            val count: Long

            // Not selected and green gives green with the e-cycle count. Selected and not green
            // gives bg_circle with the cycle count. Both true or both false give orange with the
            // available-vehicle count.
            if (!isSelected && isGreenCode) {
                tv_count.setBackgroundResource(R.drawable.circle_green)
                // A missing e-cycle count is shown as 0.
                count = parkingLot.eCycleCount ?: 0
            } else if (isSelected && !isGreenCode) {
                tv_count.setBackgroundResource(R.drawable.bg_circle)
                count = parkingLot.cycleCount ?: parkingLot.availableVechiles ?: 0
            } else {
                tv_count.setBackgroundResource(R.drawable.circle_orange)
                count = parkingLot.availableVehicles ?: parkingLot.availableVechiles ?: 0
            }

            tv_count.text = count.toString()

            // The inflated view is never attached to a window, so it must be measured and laid out
            // by hand. Otherwise its size is 0 and createBitmap throws for a zero width or height.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.buildDrawingCache()
            val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val drawable = view.background
            drawable?.draw(canvas)
            view.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

    companion object {
        /**
         * One shared factory; it keeps no state between calls.
         */
        val markerFactory = MarkerIconFactory()
    }
}
