/*
 * Collects a bicycle fault or misuse report (serial number, location text, description, optional
 * part checkboxes and one optional image or PDF) and posts it as a multipart request. When
 * location permission is held, startLocationTracking asks for one fused location fix. Its callback
 * stores latitude/longitude, runs ReverseGeocodeTask to fill etLocation, and stops updates. On
 * submit, the fields are validated, then ForwardGeocodeTask turns the location text back into
 * coordinates, overwriting latitude/longitude, and calls submitComplaint. submitComplaint reads
 * every field, checked part and imagePath from the fragment. mContext is assigned in onAttach,
 * which the fragment lifecycle runs before onCreate reads it.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.orhanobut.logger.Logger
import `in`.quavovel.zalbevex.Ilc
import `in`.quavovel.zalbevex.R
import `in`.quavovel.zalbevex.activities.DashBoardActivity
import app.account.UserResponse
import zalbevex.ApiClient
import prefs.AppPrefs
import app.parking.PreferenceStore
import app.parking.setDebouncedClickListener as setDebouncedOnClickListener
import android.app.Activity
import android.content.Intent
import complaints.ComplaintResponse
import `in`.quavovel.zalbevex.activities.QRScanActivity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * Implements OnCheckedChangeListener so the nine part checkboxes wired in onViewCreated all report
 * to onCheckedChanged.
 */
class CycleIssueFragment : Fragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Cast to DashBoardActivity throughout for dialogs, toasts and navigation, so those paths
     * throw ClassCastException under any other host activity.
     */
    lateinit var mContext: FragmentActivity
    /** The same activity as mContext, under the name the Java helpers read. */
    lateinit var hostContext: FragmentActivity
    lateinit var rootView: View
    /**
     * 1 gives the cycle-issue title and issue_category "2". Any other value gives the misuse title
     * and "6", while only exactly 2 hides the parts section.
     */
    var issueType = 1
    @JvmField
    var longitude: Double = 0.0
    @JvmField
    var latitude: Double = 0.0
    /**
     * Labels of the currently checked part boxes, in the order they were checked; recreated empty
     * each time the view is created.
     */
    private lateinit var issues: ArrayList<String>
    /**
     * Maps each localized part label to its numeric part code. Keys come from the same getString
     * calls onCheckedChanged adds to issues, which lets submitComplaint look codes up by label.
     */
    private lateinit var issuePart: HashMap<String, Int>

    lateinit var mLocationCallback: LocationCallback
    lateinit var mLocationRequest: LocationRequest
    /**
     * Stays null until the first startLocationTracking call; the null checks in onPause and
     * stopLocationUpdates depend on this, since mLocationCallback is uninitialized before then.
     */
    var fusedLocationClient: FusedLocationProviderClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 1 both when there are no arguments and when the key is absent.
        issueType = if (arguments != null) requireArguments().getInt("issue_type", 1) else 1
        issuePart = HashMap()
        // Example: checking cbSeat adds getString(R.string.seat) to issues, which this map turns
        // into 5 at submit time.
        issuePart["" + getString(R.string.pedals)] = 1
        issuePart["" + getString(R.string.breaks)] = 2
        issuePart["" + getString(R.string.dock)] = 3
        issuePart["" + getString(R.string.motor)] = 4
        issuePart["" + getString(R.string.seat)] = 5
        issuePart["" + getString(R.string.back_wheels)] = 6
        issuePart["" + getString(R.string.front_wheel)] = 7
        issuePart["" + getString(R.string.handle)] = 8
        issuePart["" + getString(R.string.battery)] = 9
        // mContext is already set here because onAttach precedes onCreate.
        AppPrefs.store = PreferenceStore.getInstance(mContext)
    }

    override fun onPause() {
        super.onPause()
        // Updates are not restarted in onResume, so after a pause a new fix comes only from
        // btnLocate or a permission grant.
        if (fusedLocationClient != null)
            fusedLocationClient!!.removeLocationUpdates(mLocationCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each call builds a new client, request and callback and replaces the fields. It runs at view
     * creation, from btnLocate, and after location permission is granted.
     * The callback an earlier call registered is removed first, so only the newest one runs.
     */
    @Synchronized
    private fun startLocationTracking() {
        // removeLocationUpdates needs the exact callback instance that was registered, so the old
        // one is removed before the fields are replaced.
        stopLocationUpdates()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
        mLocationRequest = LocationRequest.create()
        // Requests a fix every 60,000 ms, but the callback stops updates after its first result,
        // so in practice one fix is taken per call.
        mLocationRequest.interval = 1000 * 60 * 1L
        mLocationRequest.fastestInterval = 1000 * 60 * 1L
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Throws if the result carries no last location.
                val location = locationResult.lastLocation!!
                longitude = location.longitude
                latitude = location.latitude
                // ReverseGeocodeTask reads the fields just set, not execute() arguments.
                ReverseGeocodeTask().execute()
                stopLocationUpdates()
            }
        }
        // On API 23+ this re-checks the permission and registers nothing if it is not granted.
        requestLocationUpdates()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view

        issues = ArrayList()
        // Below API 23 permissions are granted at install time, so tracking starts without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocationTracking()
            }
        } else {
            startLocationTracking()
        }
        rootView.findViewById<AppCompatImageView>(R.id.drawerIcon).setImageResource(R.drawable.ic_arrow_back_black_24dp)
        // Back arrow delegates to the activity's back handling only when the host is
        // DashBoardActivity.
        rootView.findViewById<AppCompatImageView>(R.id.drawerIcon).setDebouncedOnClickListener {
            if (mContext is DashBoardActivity) (mContext as DashBoardActivity).onBackPressed()
        }

        when (issueType) {
            1 -> {
                rootView.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.cycle_issue)
            }
            else -> {
                rootView.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.report_misuse)
            }
        }

        // Parses the saved "user" JSON; Gson returns null for the empty default, so the email is
        // prefilled only when a user was stored. A stored user with a null user field throws at
        // user!!.
        val apiService = Ilc.gson.fromJson(AppPrefs.get().sharedPreferences.getString(
            "user", ""), UserResponse::class.java)
        if (apiService != null) {
            requireView().findViewById<AppCompatEditText>(R.id.etEmail).setText(apiService.user!!.email)
        }

        // With parts hidden, no box can be checked, so issues stays empty and issue_part is left
        // out of the request.
        if (issueType == 2) {
            rootView.findViewById<AppCompatTextView>(R.id.selectCyclePart).visibility = View.GONE
            rootView.findViewById<RelativeLayout>(R.id.rlParts).visibility = View.GONE
            requireView().findViewById<AppCompatEditText>(R.id.etDescribe).hint = getString(R.string.discribe_vandalism_attempt)
        } else {
            rootView.findViewById<RelativeLayout>(R.id.rlParts).visibility = View.VISIBLE
            rootView.findViewById<AppCompatTextView>(R.id.selectCyclePart).visibility = View.VISIBLE
        }

        // All nine boxes share this fragment as listener; onCheckedChanged tells them apart by
        // view id.
        requireView().findViewById<AppCompatCheckBox>(R.id.cbHandle).setOnCheckedChangeListener(this)
        requireView().findViewById<AppCompatCheckBox>(R.id.cbBattery).setOnCheckedChangeListener(this)
        requireView().findViewById<AppCompatCheckBox>(R.id.cbBackWheel).setOnCheckedChangeListener(this)
        requireView().findViewById<AppCompatCheckBox>(R.id.cbBreaks).setOnCheckedChangeListener(this)
        requireView().findViewById<AppCompatCheckBox>(R.id.cbFrontWheel).setOnCheckedChangeListener(this)
        requireView().findViewById<AppCompatCheckBox>(R.id.cbSeat).setOnCheckedChangeListener(this)
        requireView().findViewById<AppCompatCheckBox>(R.id.cbDock).setOnCheckedChangeListener(this)
        requireView().findViewById<AppCompatCheckBox>(R.id.cbMotor).setOnCheckedChangeListener(this)
        requireView().findViewById<AppCompatCheckBox>(R.id.cbPedals).setOnCheckedChangeListener(this)

        // Without camera permission, a rationale toast may show, but the request is launched
        // either way. A grant reaches the scanner through requestPermissionLauncher.
        requireView().findViewById<AppCompatButton>(R.id.btnScan).setDebouncedOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((mContext as DashBoardActivity).checkPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doNavigation(DashboardState.QR_SCANNER, null)
                } else {
                    if ((mContext as DashBoardActivity).shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        showToast(getString(R.string.scanner_should_be_granted))
                    }
                    requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
            } else {
                doNavigation(DashboardState.QR_SCANNER, null)
            }
        }

        // Each tap restarts tracking, replacing any earlier request, so the user can refresh the
        // detected address.
        requireView().findViewById<AppCompatButton>(R.id.btnLocate).setDebouncedOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((requireActivity() as DashBoardActivity).checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startLocationTracking()
                } else {
                    if ((mContext as DashBoardActivity).shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showToast(getString(R.string.location_scanner_should_be_granted))
                    }
                    permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            } else {
                startLocationTracking()
            }
        }

        // Checks serial, then location text, then description; the first blank one shows its toast
        // and nothing is sent.
        requireView().findViewById<AppCompatButton>(R.id.btnSubmit).setDebouncedOnClickListener {
            if (requireView().findViewById<AppCompatEditText>(R.id.etSerial).text.toString().trim().isEmpty())
                (mContext as DashBoardActivity).showToast(getString(R.string.please_enter_your_serial_number))
            else if (requireView().findViewById<AppCompatEditText>(R.id.etLocation).text.toString().trim()
                    .isEmpty()
            ) (mContext as DashBoardActivity).showToast(getString(R.string.enter_latitude))
            else if (requireView().findViewById<AppCompatEditText>(R.id.etDescribe).text.toString().trim()
                    .isEmpty()
            ) (mContext as DashBoardActivity).showToast(getString(R.string.deccribe_issue))
            else {
                // The current etLocation text is geocoded, so a hand-edited address changes the
                // submitted coordinates even after a GPS fix.
                val locationText: String =
                    requireView().findViewById<AppCompatEditText>(R.id.etLocation).text.toString().trim()
                ForwardGeocodeTask(locationText).execute()
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivAddImage).setDebouncedOnClickListener {
            createImagePickerDialog()
        }
    }

    /**
     * Registered in a property initializer, i.e. during construction, which is before the fragment
     * is created, as registerForActivityResult requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) startLocationTracking()
        }

    /**
     * A denial does nothing; the user can tap btnScan again.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                doNavigation(DashboardState.QR_SCANNER, null)
            } else {
            }
        }

    /**
     * Uses fusedLocationClient!!, so startLocationTracking must have created the client first.
     * Results arrive on the main looper, so the callback can touch fields and views directly.
     */
    fun requestLocationUpdates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient!!.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.getMainLooper()
                )
            }
        } else {
            fusedLocationClient!!.requestLocationUpdates(mLocationRequest,
                mLocationCallback, Looper.getMainLooper()
            )
        }
    }

    /**
     * Does nothing until a client exists.
     */
    fun stopLocationUpdates() {
        if (fusedLocationClient != null)
            fusedLocationClient!!.removeLocationUpdates(mLocationCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_cycle_issue, container, false)
    }

    /**
     * Each box adds its label when checked and removes it when unchecked; remove drops the first
     * matching entry.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when(buttonView!!.id){
            R.id.cbHandle -> {
                if (isChecked)
                    issues.add(getString(R.string.handle))
                else issues.remove(getString(R.string.handle))
            }
            R.id.cbBattery -> {
                if (isChecked)
                    issues.add(getString(R.string.battery))
                else issues.remove(getString(R.string.battery))
            }
            R.id.cbBackWheel -> {
                if (isChecked)
                    issues.add(getString(R.string.back_wheels))
                else issues.remove(getString(R.string.back_wheels))
            }
            R.id.cbBreaks -> {
                if (isChecked)
                    issues.add(getString(R.string.breaks))
                else issues.remove(getString(R.string.breaks))
            }
            R.id.cbFrontWheel -> {
                if (isChecked)
                    issues.add(getString(R.string.front_wheel))
                else issues.remove(getString(R.string.front_wheel))
            }
            R.id.cbSeat -> {
                if (isChecked)
                    issues.add(getString(R.string.seat))
                else issues.remove(getString(R.string.seat))
            }
            R.id.cbDock -> {
                if (isChecked)
                    issues.add(getString(R.string.dock))
                else issues.remove(getString(R.string.dock))
            }
            R.id.cbMotor -> {
                if (isChecked)
                    issues.add(getString(R.string.motor))
                else issues.remove(getString(R.string.motor))
            }
            R.id.cbPedals -> {
                if (isChecked)
                    issues.add(getString(R.string.pedals))
                else issues.remove(getString(R.string.pedals))
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around a background geocoding lookup.
     * Any exception becomes an empty list, which ends in the "please try again" toast.
     */
    inner class ForwardGeocodeTask(private val address: String) :
        AsyncTask<String?, Void?, List<Address>>() {
        override fun onPreExecute() {
            super.onPreExecute()
            (mContext as DashBoardActivity).showProgressDialog(getString(R.string.registering_complaint_wait))
        }

        override fun doInBackground(vararg params: String?): List<Address> {
            return try {
                val geocoder = Geocoder(mContext, Locale.ENGLISH)
                // Asks for up to 2 matches; only the first is used.
                geocoder.getFromLocationName(address, 2)
            } catch (exception: IOException) {
                ArrayList()
            } catch (exception: Exception) {
                ArrayList()
            }
        }

        override fun onPostExecute(addresses: List<Address>?) {
            super.onPostExecute(addresses)
            (mContext as DashBoardActivity).dismissProgressDialog()
            // A coordinate of exactly 0.0 on either axis is rejected: for example, latitude 12.9
            // with longitude 0.0 shows please_enter_address and nothing is submitted.
            if (addresses != null && addresses.any()) {
                latitude = addresses[0].latitude
                longitude = addresses[0].longitude
                if (latitude != 0.0 && longitude != 0.0)
                    submitComplaint(this@CycleIssueFragment)
                else
                    (mContext as DashBoardActivity).showToast(getString(R.string.please_enter_address))
            } else {
                (mContext as DashBoardActivity).showToast(getString(R.string.please_try_again))
            }
        }
    }


    /**
     * Geocodes the fragment's latitude/longitude fields at background time; execute() is called
     * with no parameters.
     */
    inner class ReverseGeocodeTask : AsyncTask<Double?, Void?, List<Address>>() {
        override fun onPreExecute() {
            super.onPreExecute()
            (activity as DashBoardActivity).showProgressDialog(getString(R.string.finding_address_please_wait))
        }

        override fun doInBackground(vararg params: Double?): List<Address> {
            val allCheckedNotificationResponses: List<Address> = try {
                val geocoder = Geocoder(context, Locale.ENGLISH)
                // One result is enough, since only the first address is shown.
                geocoder.getFromLocation(latitude, longitude, 1)
            } catch (exception: IOException) {
                ArrayList()
            } catch (exception: Exception) {
                ArrayList()
            }
            return allCheckedNotificationResponses
        }

        override fun onPostExecute(s: List<Address>?) {
            super.onPostExecute(s)
            val result = StringBuilder()
            (activity as DashBoardActivity).dismissProgressDialog()
            // Joins every address line of the first result, each followed by a comma: lines "A"
            // and "B" give "A,B,". An empty result sets etLocation to an empty string.
            if (s != null && !s.isEmpty()) {
                if (s[0].maxAddressLineIndex >= 0) {
                    for (j in 0..s[0].maxAddressLineIndex) {
                        result.append(s[0].getAddressLine(j)).append(",")
                    }
                }
            }
            rootView.findViewById<AppCompatEditText>(R.id.etLocation).setText(result.toString())
        }
    }


    /**
     * Set by the document picker and, per takePictureLauncher, used as the camera's output target.
     */
    lateinit var imageUri: Uri
    @JvmField
    var imagePath: String? = null
    /** Path of the photo file PhotoFileLauncher makes before the camera writes into it. */
    @JvmField
    var statusMessage: String? = null

    /** The camera writes the photo into imageUri; ActivityResultHandler mode 0 takes the result. */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture(), ActivityResultHandler(this, 0) as ActivityResultCallback<Boolean>)

    /**
     * Looks the view up on rootView on each call; nothing is stored.
     */
    fun findViewByIdCached(id: Int): View? = rootView.findViewById(id)

    private fun createImagePickerDialog() {
        // The picker offers images and PDFs only.
        imagePickerLauncher.launch(arrayOf("image/*", "application/pdf"))
    }

    private val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            if (uri != null) {
                // The resolved file path is stored in imagePath, which is the file submitComplaint
                // uploads.
                val imagePath = RealPathUtil.getRealPath(requireContext(), uri)
                this.imagePath = imagePath
                this.imageUri = Uri.fromFile(File(imagePath))
                // Splitting any non-null path yields at least one piece, so the preview branch
                // runs whenever a path was resolved.
                val splitPath = imagePath?.split(".")?.toTypedArray()
                val length = splitPath?.size ?: 0
                if (length > 0) {
                    // A path is treated as a PDF when it contains the pdf_string text anywhere,
                    // not only as its extension.
                    if (!imagePath!!.contains(getString(R.string.pdf_string))) {
                        requireView().findViewById<AppCompatImageView>(R.id.ivAddImage).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatImageView>(R.id.ivAddImage)
                            .setImageURI(null)
                        requireView().findViewById<AppCompatImageView>(R.id.ivAddImage).setImageURI(imageUri)
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.ivAddImage).visibility = View.VISIBLE
                        // PDFs get a fixed drawable instead of a preview.
                        requireView().findViewById<AppCompatImageView>(R.id.ivAddImage).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_github
                    , null))
                    }
                }
            }
        }

    companion object {


        /**
         * Static and given the fragment explicitly, so the retry toast's lambda can call it again
         * with the same instance; each call re-reads the views.
         */
        @JvmStatic
        fun submitComplaint(cycleIssueFragment: CycleIssueFragment) {
            (cycleIssueFragment.mContext as DashBoardActivity).showProgressDialog("Registering Complaint ")
            // JvmSuppressWildcards keeps the value type as exactly RequestBody in the Java
            // signature rather than a wildcard.
            val requestBody = HashMap<String, @JvmSuppressWildcards RequestBody>()
            var part: MultipartBody.Part?
            val imageList = ArrayList<MultipartBody.Part>()
            // At most one attachment is sent, under the form name "images[]".
            if (cycleIssueFragment.imagePath != null) {
                val file = File(cycleIssueFragment.imagePath!!)
                val body: RequestBody =
                    file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                part = MultipartBody.Part.createFormData(
                            "images[]",
                            file.name,
                            body
                        )
                imageList.add(part)
            }
            requestBody["user_id"] =
                cycleIssueFragment.createTextBody(AppPrefs.get().userId.toString())
            requestBody["vehicle_serial_no"] =
                cycleIssueFragment.createTextBody(cycleIssueFragment.requireView().findViewById<AppCompatEditText>(R.id.etSerial).text.toString())
            requestBody["latitude"] =
                cycleIssueFragment.createTextBody(cycleIssueFragment.latitude.toString() + "")
            requestBody["longitude"] =
                cycleIssueFragment.createTextBody(cycleIssueFragment.longitude.toString() + "")
            // Maps issueType 1 to category "2" and any other value to "6".
            requestBody["issue_category"] =
                cycleIssueFragment.createTextBody(if (cycleIssueFragment.issueType == 1) "2" else "6")
            // Always true after the submit checks, which reject a blank description.
            if (cycleIssueFragment.rootView.findViewById<AppCompatEditText>(R.id.etDescribe).text.toString().isNotEmpty()) {
                requestBody["comments"] =
                    cycleIssueFragment.createTextBody(cycleIssueFragment.requireView().findViewById<AppCompatEditText>(R.id.etDescribe).text.toString())
            }
            // Example: checking Seat then Breaks gives [5, 2], whose toString "[5, 2]" becomes
            // "\"5, 2\"" once both brackets are replaced by double quotes.
            if (cycleIssueFragment.issues.any()) {
                val list = ArrayList<Int>()
                for (s in cycleIssueFragment.issues) {
                    // Throws if a stored label has no entry in issuePart.
                    list.add(cycleIssueFragment.issuePart[s]!!)
                }
                requestBody["issue_part"] =
                    cycleIssueFragment.createTextBody(list.toString()
                        .replace("[", "\"")
                        .replace("]", "\"")
                    )
            }

            // enqueue runs the call off the main thread; Retrofit delivers callbacks on the
            // Android main thread.
            val call = ApiClient.instance.createApi().submitComplaint(requestBody, imageList)
            call.enqueue(object : Callback<ComplaintResponse?> {
                override fun onResponse(
                    call: Call<ComplaintResponse?>,
                    response: Response<ComplaintResponse?>
                ) {
                    (cycleIssueFragment.mContext as DashBoardActivity).dismissProgressDialog()
                    try {
                        // Only status 200 with a body shows the server message and opens the
                        // complaint list. Any other successful status just closes the dialog.
                        if (response.isSuccessful && response.code() == 200) {
                            if (response.body() != null) {
                                val message = response.body()?.message

                                cycleIssueFragment.showToast("$message")
                                (cycleIssueFragment.mContext as DashBoardActivity).doNavigation(DashboardState.COMPLAINT_LIST, null)
                            }
                        }
                    } catch (e: KotlinNullPointerException) {
                        (cycleIssueFragment.mContext as DashBoardActivity).showToast("Something went wrong, please try again")
                    } catch (e: Exception) {

                    }
                }

                // On transport failure, the toast offers a retry that calls submitComplaint again
                // with the current field values.
                override fun onFailure(call: Call<ComplaintResponse?>, t: Throwable) {
                    (cycleIssueFragment.mContext as DashBoardActivity).dismissProgressDialog()
                    Logger.e(t.localizedMessage)
                    (cycleIssueFragment.mContext as DashBoardActivity).showToast("Something went wrong want to retry?"){ submitComplaint(cycleIssueFragment) }
                }
            })
        }
    }

    /**
     * QRScanActivity opened with scan_only answers with the scanned serial under "device_name";
     * it fills etSerial.
     */
    @JvmField
    val scanLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val serial = result.data?.getStringExtra("device_name")
            // The serial is filled only when the scan returned RESULT_OK and carried a value.
            if (result.resultCode == Activity.RESULT_OK && serial != null) {
                rootView.findViewById<AppCompatEditText>(R.id.etSerial).setText(serial)
            }
        }

    /** The scanner answers this fragment; every other screen is the dashboard's to open. */
    fun doNavigation(state: DashboardState, data: Any?) {
        if (state == DashboardState.QR_SCANNER) {
            // The scan_only extra tells QRScanActivity to return the serial here instead of acting
            // on it.
            scanLauncher.launch(Intent(mContext, QRScanActivity::class.java).putExtra("scan_only", true))
        } else {
            (mContext as DashBoardActivity).doNavigation(state, data)
        }
    }

    fun showToast(message: String) {
        (mContext as DashBoardActivity).showToast(message)
    }

    /**
     * Plain text fields are sent as multipart parts with the same multipart/form-data media type
     * as the file.
     */
    private fun createTextBody(text: String): RequestBody {
        return text.toRequestBody("multipart/form-data".toMediaTypeOrNull())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the host is not a FragmentActivity; hostContext refers to the same instance.
        mContext = context as FragmentActivity
        hostContext = mContext
        // Sets the preference store before onCreate runs, which sets it again.
        AppPrefs.store = PreferenceStore.getInstance(mContext)
    }

}
