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
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import `in`.quavovel.zalbevex.R
import app.prefs.AppPrefs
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

    val settingsClient: m4.c_2 = q5.h_2(context)
    val settingsRequest: q5.d_2 = q5.d_2(
        ArrayList<LocationRequest>().apply {
            add(
                LocationRequest.Z0().apply {
                    y1(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    x1(10000)
                    m1(2000)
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
            // Run the location settings check as an API call
            val apiCallBuilder = n4.q_2.a_2<Any, Any>()
            // 2426 is also the request code given to startIntentSenderForResult, so the activity
            // can recognise the enable-GPS dialog's answer in onActivityResult.
            apiCallBuilder.a = p1.q_2(settingsRequest, 6)
            apiCallBuilder.d = 2426
            val settingsTask = settingsClient.c(0, apiCallBuilder.a()) as c6.t_2
            val listenerExecutor = c6.k_2.a

            // Success listener, bound to the activity lifecycle
            val successListener = c6.p_2(listenerExecutor, c6.f_2<Any> { gpsCallback.onResult(true) })
            settingsTask.b.a(successListener)
            // The context must be an Activity here and in the failure path; any other Context
            // makes this cast throw ClassCastException.
            val successCallbacks = c6.s_2.j(context as Activity)
            synchronized(successCallbacks.b) {
                // Only a weak reference is registered here, so this list does not keep the
                // listener alive by itself.
                successCallbacks.b.add(WeakReference(successListener))
            }
            settingsTask.x()

            // Failure listener, bound to the activity lifecycle
            val failureListener = c6.p_2(listenerExecutor, c6.e { e: Exception ->
                when ((e as? ResolvableApiException)?.statusCode) {
                    // The user's answer to the system dialog arrives in the activity's
                    // onActivityResult with request code 2426, not through gpsCallback.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        (context as Activity).startIntentSenderForResult(
                            (e as ResolvableApiException).resolution.intentSender, 2426, null, 0, 0, 0, null)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // The dialog could not be launched, so the check is reported as failed.
                        gpsCallback.onResult(false)
                    }
                    // A non-resolvable exception gives a null status code, and it matches no
                    // branch, as does any other code. In those cases gpsCallback is not called.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> gpsCallback.onResult(false)
                }
            })
            settingsTask.b.a(failureListener)
            val failureCallbacks = c6.s_2.j(context as Activity)
            synchronized(failureCallbacks.b) {
                failureCallbacks.b.add(WeakReference(failureListener))
            }
            settingsTask.x()
        }
    }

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
        fun createMarkerIcon(parkingLot: StationInfo, activity: FragmentActivity, isSelected: Boolean, isGreenCode: Boolean): p1.q_2 {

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
            return AppPrefs.markerIconFromBitmap(bitmap)
        }
    }

    companion object {
        /**
         * One shared factory; it keeps no state between calls.
         */
        val markerFactory = MarkerIconFactory()
    }
}
