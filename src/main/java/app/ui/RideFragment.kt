/*
 * Shows a ride's receipt and route. onCreate reads a RideData and a dialog flag from the arguments
 * that newInstance fills. onViewCreated then writes the vehicle, date, times, duration, amounts
 * and a tax split into the layout, and onMapReady marks the start and end points and draws a route
 * from locally stored location rows. onAttach runs first and sets mContext and AppPrefs.store,
 * which onCreateView and the marker icons rely on. The embedded MapView receives the fragment's
 * create, resume, pause and low-memory calls, and the ride argument is dereferenced with !!
 * throughout.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import app.parking.PreferenceStore
import ride.models.RideData
import prefs.AppPrefs
import `in`.quavovel.zalbevex.Ilc
import `in`.quavovel.zalbevex.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import android.widget.ImageView
import android.widget.TextView

class RideFragment : Fragment(), OnMapReadyCallback {

    private lateinit var rootView: View
    private var ride: RideData? = null

    /**
     * Output format for the ride date: day, short English month name, year.
     */
    private val displayDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)

    /**
     * Matches the day-month-year part of startTime that comes before the first comma.
     */
    private val parseDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)

    /**
     * Stays false unless the arguments carry show_dialog, which newInstance always sets to true.
     */
    private var showDialog = false
    /**
     * Filled in onViewCreated from the ride amount and reused there as the base for the tax lines.
     */
    private var total = 0.00
    private lateinit var mContext: FragmentActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            // The key must match the one written in newInstance.
            ride = it.getParcelable("ride_date")
            showDialog = it.getBoolean("show_dialog", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_ride, container, false)
        // A MapView needs the host's lifecycle calls forwarded to it, starting with onCreate here
        // and continuing in onResume, onPause and onLowMemory.
        val mapView = rootView.findViewById(R.id.map) as MapView
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)
        // The ride dialog is shown only for rides opened with the flag whose distance parses above
        // 0.5. mContext is already set here because onAttach runs before onCreateView.
        if (showDialog && ride != null && ride?.properties != null && ride?.properties!!.distance != null && ride?.properties!!.distance!!.toDouble() > 0.5) {
            AppPrefs.showRideDialog(mContext)
        }
        return rootView
    }

    override fun onPause() {
        super.onPause()
        (rootView.findViewById(R.id.map) as MapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        (rootView.findViewById(R.id.map) as MapView).onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The drawer icon slot is reused as a back arrow that hands control to the activity's back
        // handling.
        rootView.findViewById<ImageView>(R.id.drawerIcon).setImageResource(R.drawable.ic_arrow_back_black_24dp)
        rootView.findViewById<ImageView>(R.id.drawerIcon).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // The start time is stored as "date,time"
        val date = if (ride?.startTime != null) {
            // Only the text before the first comma is parsed. With no start time, the current date
            // is shown instead.
            parseDateFormat.parse((ride!!.startTime?.split(",".toRegex()))!![0].trim())
        } else {
            Date()
        }

        // Defaults to "Cycle". Only an exact, case-sensitive "e-cycle" type is labelled "E-Cycle".
        var vehicleType = "Cycle"
        if (ride!!.vehicle != null) {
            vehicleType = if (ride!!.vehicle?.type.equals("e-cycle", false)) {
                "E-Cycle"
            } else {
                "Cycle"
            }
        }

        rootView.findViewById<TextView>(R.id.tvCycleNumber).text = String.format("Vehicle Number :%s (%s)", ride!!.vehicle!!.number, vehicleType)
        rootView.findViewById<TextView>(R.id.tvRideDate).text = String.format("%s", displayDateFormat.format(date))
        rootView.findViewById<TextView>(R.id.tvRideNo).text = String.format("Ride ID: %s ", ride!!.id)

        // Shows the text after the first comma without trimming, so any space after the comma is
        // kept.
        rootView.findViewById<TextView>(R.id.tvRideStartTime).text = ride!!.startTime!!.split(",".toRegex())[1]
        // The end time is left unset when it is empty or the placeholder "-".
        if (ride!!.endTime != null && ride!!.endTime!!.isNotEmpty() && !ride!!.endTime!!.equals("-", false)) {
            rootView.findViewById<TextView>(R.id.tvRideEndTime).text = ride!!.endTime!!.split(",".toRegex())[1]
        }

        var elapsedTime = ArrayList<String>()

        if (ride?.properties!!.duration != null) {
            // Duration is taken as hours:minutes:seconds separated by colons.
            elapsedTime = ArrayList((ride?.properties!!.duration?.split(":"))!!.toList())
        }

        // Zero parts are left out. For example, "01:05:00" gives "01h 05m ", and "00:00:00" gives
        // an empty label. Only a missing duration shows "0s".
        if (elapsedTime.isNotEmpty()) {
            val sb = StringBuilder()
            if (Integer.parseInt(elapsedTime[0]) != 0) {
                val hours = String.format("%sh ", elapsedTime[0])
                sb.append(hours)
            }
            if (Integer.parseInt(elapsedTime[1]) != 0) {
                val minutes = String.format("%sm ", elapsedTime[1])
                sb.append(minutes)
            }
            if (Integer.parseInt(elapsedTime[2]) != 0) {
                val seconds = String.format("%ss", elapsedTime[2])
                sb.append(seconds)
            }
            val totalTime = sb.toString()
            rootView.findViewById<TextView>(R.id.tvRideTime).text = totalTime
        } else {
            rootView.findViewById<TextView>(R.id.tvRideTime).text = "0s"
        }

        // Ride charge, subtotal, cash paid and total paid all show the same amount, with null
        // taken as 0.00. Pause charge is fixed text.
        rootView.findViewById<TextView>(R.id.tvRideCharge).text = String.format("%s %.2f", getString(R.string.rupee_symbol), ride!!.amount?.toDouble() ?: 0.toDouble())
        rootView.findViewById<TextView>(R.id.tvPauseCharge).text = String.format("%s 00", getString(R.string.rupee_symbol))

        rootView.findViewById<TextView>(R.id.tvSubTotal).text = String.format("%s %.2f", getString(R.string.rupee_symbol), ride!!.amount?.toDouble() ?: 0.toDouble())

        rootView.findViewById<TextView>(R.id.tvCashPaid).text = String.format("%s %.2f", getString(R.string.rupee_symbol), ride!!.amount?.toDouble() ?: 0.toDouble())

        // As in the labels above, a null amount counts as zero. Subtracting zero leaves the
        // value unchanged.
        total = (ride!!.amount ?: 0.toDouble()).minus(0.toDouble())
        rootView.findViewById<TextView>(R.id.tvTotalPaid).text = String.format("%s %.2f", getString(R.string.rupee_symbol), total)

        // Discount, refund and e-cash rows are always hidden.
        rootView.findViewById<View>(R.id.trDiscount).visibility = View.GONE
        rootView.findViewById<View>(R.id.trRefund).visibility = View.GONE
        rootView.findViewById<View>(R.id.trECashPaid).visibility = View.GONE

        // The tax block appears only when an amount exists.
        if (ride!!.amount != null) {
            if (!ride!!.amount!!.equals(null)) {
                rootView.findViewById<View>(R.id.llTaxes).visibility = View.VISIBLE
                // CGST and SGST are 9% of the total each
                val tax = 0.09
                val cgst = tax * total
                val sgst = tax * total
                // The amount is treated as tax-inclusive. For a total of 100.00, CGST and SGST are
                // 9.00 each and the pre-tax figure is 82.00.
                val beforeTax = total - (cgst + sgst)
                rootView.findViewById<TextView>(R.id.tvBeforeTax).text = String.format("%s %.2f", getString(R.string.rupee_symbol), beforeTax)
                rootView.findViewById<TextView>(R.id.tvCGST).text = String.format("%s %.2f", getString(R.string.rupee_symbol), cgst)
                rootView.findViewById<TextView>(R.id.tvSGST).text = String.format("%s %.2f", getString(R.string.rupee_symbol), sgst)
            } else {
                rootView.findViewById<View>(R.id.llTaxes).visibility = View.GONE
            }
        } else {
            rootView.findViewById<View>(R.id.llTaxes).visibility = View.GONE
        }
        rootView.findViewById<View>(R.id.btnShare).setOnClickListener {
        }
    }

    private lateinit var map: GoogleMap

    /**
     * Called once the map loads. It places a start marker, adds an end marker for finished rides,
     * and then draws the stored route.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map.run {
            uiSettings.isZoomControlsEnabled = true
            uiSettings.isMapToolbarEnabled = false

            // The camera centres on the start point and zooms to level 20.
            if (ride?.properties!!.startLatitude != null && ride?.properties!!.startLongitude != null) {
                val latLng = LatLng(ride?.properties!!.startLatitude!!.toDouble(), ride?.properties!!.startLongitude!!.toDouble())
                addMarker(MarkerOptions().apply {
                    position(latLng)
                    title(ride?.properties!!.title)
                    icon(createMarkerIcon("S"))
                })?.showInfoWindow()
                moveCamera(CameraUpdateFactory.newLatLng(latLng))
                animateCamera(CameraUpdateFactory.zoomTo(20f))
            }
            // The status comparison is exact and case-sensitive.
            if (ride?.status!!.equals("finished")) {
                if (ride?.properties!!.endLatitude != null && ride?.properties!!.endLongitude != null) {
                    val latLng = LatLng(ride?.properties!!.endLatitude!!.toDouble(), ride?.properties!!.endLongitude!!.toDouble())
                    val markerOptions = MarkerOptions().apply {
                        position(latLng)
                        title(ride?.properties!!.title)
                        icon(createMarkerIcon("E"))
                    }
                    // When an end point exists, the camera moves there after the start. Its info
                    // window opens last, and the map shows only one info window at a time.
                    moveCamera(CameraUpdateFactory.newLatLng(latLng))
                    animateCamera(CameraUpdateFactory.zoomTo(20f))
                    addMarker(markerOptions)?.showInfoWindow()
                }
            }

            // Draw the route recorded locally for this ride
            val locationTable = Ilc.getLocationTable()
            // Selects only the location rows whose ride_id equals this ride's id.
            val selection = "ride_id=" + ride!!.id
            val polylineOptions = PolylineOptions()
            polylineOptions.width(15.0F)
            polylineOptions.color(Color.GREEN)
            polylineOptions.geodesic(true)

            // Columns come back in the order latitude, longitude, so getDouble(0) and getDouble(1)
            // map to LatLng's arguments. No ordering is requested, so points follow the table's
            // returned order.
            val cursor = locationTable.database.query(locationTable.tableName, arrayOf("latitude", "longitude"),
                    selection, null, null, null, null, null)
            // Moves to the first row before reading. The loop then reads exactly count rows,
            // advancing after each one.
            cursor.moveToFirst()
            val count = cursor.count
            if (count > 0) {
                for (i in 0 until count) {
                    polylineOptions.add(LatLng(cursor.getDouble(0), cursor.getDouble(1)))
                    cursor.moveToNext()
                }
            }
            cursor.close()

            // The polyline is added only when at least one point was read, and the points are also
            // logged as JSON.
            if (polylineOptions.points.size > 0) {
                Log.d("CooRides", "Coo Messages ".plus("home poly points ").plus(Ilc.jsonSerializer.toJson(polylineOptions.points)))

                addPolyline(polylineOptions)
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a FragmentActivity, or the cast throws. AppPrefs.store is set here,
        // before onCreateView may call showRideDialog.
        this.mContext = context as FragmentActivity
        AppPrefs.store = PreferenceStore.getInstance(mContext)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        (rootView.findViewById(R.id.map) as MapView).onLowMemory()
    }

    // Renders the custom marker layout into a bitmap for the map icon
    private fun createMarkerIcon(type: String): BitmapDescriptor {
        val marker = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.custom_marker, null)

        val icon = marker.findViewById(R.id.tvCount) as AppCompatTextView
        // "S" gets a green circle. Any other label, such as "E", gets an orange one.
        icon.setBackgroundResource(if (type.equals("S", ignoreCase = false))R.drawable.circle_green else R.drawable.circle_orange)
        icon.text = type


        // Measuring with an unspecified spec lets the view take its own size. The layout call then
        // gives it bounds, so the draw calls have an area to paint.
        marker.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        marker.layout(0, 0, marker.measuredWidth, marker.measuredHeight)

        marker.buildDrawingCache()
        // The bitmap matches the measured size. The background is drawn first and the view's
        // content on top.
        val b = Bitmap.createBitmap(marker.measuredWidth, marker.measuredHeight,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(b)
        marker.background?.draw(canvas)
        marker.draw(canvas)
        return AppPrefs.toBitmapDescriptor(b)
    }

    /**
     * A companion object named Factory, whose factory field refers to the companion itself.
     */
    companion object Factory {
        /** Java callers reach this companion as RideFragment.factory. */
        @JvmField
        val factory: Factory = this

        @JvmStatic
        fun newInstance(data: RideData): RideFragment = RideFragment().apply {
            arguments = Bundle().apply {
                putParcelable("ride_date", data)
                putBoolean("show_dialog", true)
            }
        }

    }
}
