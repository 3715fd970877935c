/*
 * Shows a map, takes a single high-accuracy location fix, centres the camera there and drops a
 * draggable marker, keeping the chosen point in latitude and longitude. Dragging the marker
 * overwrites those two fields and shows them in a toast. The lifecycle order matters: onAttach
 * sets context before onCreate uses it, onViewCreated asks for the map, and only onMapReady
 * creates the location client, request and callback that onPause later unregisters. The submit and
 * drawer click handlers receive this fragment itself.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.parking.PreferenceStore
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import prefs.AppPrefs
import app.parking.setDebouncedClickListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import `in`.quavovel.zalbevex.R

class RegistrationFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMarkerDragListener {
    lateinit var locationCallback: LocationCallback
    lateinit var locationRequest: LocationRequest
    var lastLocation: Location? = null
    lateinit var map: GoogleMap
    /**
     * Set in onAttach; any use before attachment throws because the property is lateinit.
     */
    lateinit var context: FragmentActivity
    var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Stays 0.0 until a location fix arrives or the marker is dragged, so an untouched screen
     * reports 0.0, 0.0.
     */
    @JvmField
    var latitude = 0.0
    @JvmField
    var longitude = 0.0

    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Safe only because onAttach has already run and assigned context; the same store is
        // assigned there too.
        AppPrefs.store = PreferenceStore.getInstance(context)
    }

    override fun onPause() {
        super.onPause()
        // When the map is not ready yet the client is null, and the safe call then skips
        // evaluating locationCallback, so the uninitialised lateinit is never read.
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        // R8 folded the constant arguments of these UiSettings setters; which setter each was is
        // not recoverable, so the screen's plain choice is used: no extra map controls.
        map.uiSettings.isCompassEnabled = false
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isTiltGesturesEnabled = false
        // Calls the map's UI settings delegate directly
        val uiSettings = map.uiSettings
        try {
            uiSettings.isRotateGesturesEnabled = false
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        // Registers this fragment for marker drag events
        try {
            map.setOnMarkerDragListener(this)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // Updates are requested every 5000 ms with a 20000 ms fastest interval, but the callback
        // unregisters itself after its first result, so in practice one fix is used.
        locationRequest = LocationRequest.create()
        locationRequest.setInterval(5000)
        locationRequest.setFastestInterval(20000)
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                lastLocation = locationResult.lastLocation
                // Copies the fix into the fields before the shadowing locals below, so the fields
                // hold the position even if the marker is never dragged.
                latitude = lastLocation!!.latitude
                longitude = lastLocation!!.longitude
                val latitude = locationResult.lastLocation.latitude
                val longitude = locationResult.lastLocation.longitude
                val latLng = LatLng(latitude, longitude)
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng))

                // Default marker icon from the bitmap descriptor factory
                val icon = try {
                    BitmapDescriptorFactory.defaultMarker()
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                val markerOptions = MarkerOptions()
                markerOptions.position(latLng)
                markerOptions.icon(icon)
                markerOptions.draggable(true)
                // Each result adds a new marker; because the callback removes itself at its end, a
                // single fix yields a single marker.
                map.addMarker(markerOptions)
                // Zoom level 15 is applied as an animation after the instant move, so the camera
                // first jumps to the fix and then zooms in.
                map.animateCamera(CameraUpdateFactory.zoomTo(15f))
                fusedLocationClient?.removeLocationUpdates(locationCallback)
            }
        }

        // Runtime permissions exist only from API 23; without a grant no updates are requested, no
        // marker appears and the coordinates stay 0.0.
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.isMyLocationEnabled = true
            fusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
        }
    }

    fun createPartFromString(value: String): RequestBody {
        // Wraps a plain string as a request body with the multipart/form-data media type, as used
        // for form fields in a multipart upload.
        return value.toRequestBody("multipart/form-data".toMediaTypeOrNull())
    }

    fun createBody(value: String): RequestBody = createPartFromString(value)

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Throws ClassCastException if the host is not a FragmentActivity.
        this.context = activity as FragmentActivity
        AppPrefs.store = PreferenceStore.getInstance(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_request_station, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        rootView.findViewById<View>(R.id.drawerIcon).setDebouncedClickListener(OpenDashboardClickHandler(this))
        rootView.findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.request_station)
        rootView = view

        // Requires the layout's map container to hold a SupportMapFragment; the cast fails
        // otherwise. getMapAsync later calls onMapReady on this fragment.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        rootView.findViewById<View>(R.id.btnSubmit).setDebouncedClickListener(RegisterStationClickListener(this))
    }


    override fun onMarkerDragStart(marker: Marker) {

    }

    override fun onMarkerDrag(marker: Marker) {

    }

    /**
     * The dropped position replaces the stored coordinates; dropping at 12.5, 77.25 sets both
     * fields and shows "Lat 12.5 Long 77.25".
     */
    override fun onMarkerDragEnd(marker: Marker) {
        val pos = marker.position
        val position = pos
        val latitude = position.latitude
        val longitude = position.longitude
        this.latitude = latitude
        this.longitude = longitude
        Toast.makeText(context, "Lat " + latitude + " Long " + longitude, Toast.LENGTH_LONG).show()
    }


    companion object {
    }

}
