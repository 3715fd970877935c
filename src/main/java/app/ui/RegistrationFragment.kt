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
import app.parking.setDebouncedClickListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import `in`.quavovel.zalbevex.R
import kotlinx.android.synthetic.main.fragment_request_station.view.*

class RegistrationFragment : Fragment(), r5.c_2, r5.a_2.e {
    lateinit var locationCallback: q5.b_2
    lateinit var locationRequest: LocationRequest
    var lastLocation: Location? = null
    lateinit var map: r5.a_2
    lateinit var context: FragmentActivity
    var fusedLocationClient: q5.a_2? = null
    // Both stay 0.0 until a location fix or a marker position arrives, so a submit before either
    // sees 0.0, 0.0.
    var latitude = 0.0
    var longitude = 0.0

    lateinit var rootView: View

    // onAttach runs before onCreate, so context is already set here; the store is assigned again
    // in case onAttach's copy was replaced.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        s7.a_2.a = PreferenceStore.getInstance(context)
    }

    override fun onPause() {
        super.onPause()
        // fusedLocationClient stays null until the map is ready, so pausing before then does
        // nothing here.
        fusedLocationClient?.d(locationCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun m(googleMap: r5.a_2) {
        map = googleMap
        googleMap.g()
        map.d().p()
        map.d().q(false)
        map.d().r()
        map.d().m()
        map.d().o()
        // Calls the map's UI settings delegate directly
        val uiSettings = map.d()
        try {
            (uiSettings.a as s5.e).A()
        } catch (e: RemoteException) {
            throw n1.c_2(e)
        }

        fusedLocationClient = q5.a_2(context)
        // Registers this fragment for marker drag events
        try {
            map.a.z0(r5.k_2(this))
        } catch (e: RemoteException) {
            throw n1.c_2(e)
        }
        locationRequest = LocationRequest.create()
        locationRequest.x1(5000)
        locationRequest.m1(20000)
        locationRequest.y1(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationCallback = object : q5.b_2() {
            override fun a(locationResult: LocationResult) {
                lastLocation = locationResult.lastLocation
                latitude = lastLocation!!.latitude
                longitude = lastLocation!!.longitude
                val latitude = locationResult.lastLocation.latitude
                val longitude = locationResult.lastLocation.longitude
                val latLng = LatLng(latitude, longitude)
                map.e(w.d_2.N(latLng))

                // Default marker icon from the bitmap descriptor factory
                val icon = try {
                    val descriptorFactory = s7.a_2.L0
                    q4.n_2.k(descriptorFactory, "IBitmapDescriptorFactory is not initialized")
                    p1.q_2(descriptorFactory.e())
                } catch (e: RemoteException) {
                    throw n1.c_2(e)
                }
                val markerOptions = t5.e()
                markerOptions.a = latLng
                markerOptions.d = (icon)
                markerOptions.g = (true)
                map.a(markerOptions)
                map.b(w.d_2.q0(15f))
                // Makes the same call onPause makes, as soon as the first fix has been drawn, so
                // the camera and marker come from one fix.
                fusedLocationClient?.d(locationCallback)
            }
        }

        // Below API 23 location permission is granted at install; from 23 on it is checked at
        // runtime. Without it no updates are requested and the coordinates stay 0.0.
        if (Build.VERSION.SDK_INT < 23 || b0.a_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.h()
            fusedLocationClient!!.e(locationRequest, locationCallback, Looper.getMainLooper())
        }
    }

    fun createPartFromString(value: String): me.d0_2 {
        return me.d0_2.c(me.u_2.b("multipart/form-complaint"), value)
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        this.context = activity as FragmentActivity
        s7.a_2.a = PreferenceStore.getInstance(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_request_station, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        rootView.drawerIcon.setDebouncedClickListener(OpenDashboardClickHandler(this))
        rootView.findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.request_station)
        rootView = view

        // The cast throws if the layout's map slot does not hold a SupportMapFragment.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map is delivered through the callback interface this fragment implements; location
        // tracking is set up only at that point.
        mapFragment.getMapAsync(this)

        rootView.btnSubmit.setDebouncedClickListener(RegisterStationClickListener(this))
    }


    override fun g(p0: t5.d_2?) {

    }

    override fun o(p0: t5.d_2?) {

    }

    // Replaces the coordinates taken from the location fix with the marker's position, so
    // whichever update came last is kept.
    override fun r(p0: t5.d_2?) {
        val pos = p0!!.a()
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
