/*
 * Runs the map home screen for cycle rides: it shows stations near the user's fix, starts and ends
 * rides through server calls, and drives the cycle's lock over Bluetooth LE, with MQTT as a second
 * channel for lock and unlock. Each of the five cycle operations (unlock, lock, vehicle state,
 * battery status, resume) is a numeric event machine. handleUnlock, handleLock and the others
 * start a scan or a connect, and the scan, connect, write and read callbacks feed the next event
 * back into the same handler, chosen by the op code 1 to 5. The flows share bleDevice, readBuffer,
 * pendingOperation, writeEnabled, bleActive and the retry counters, while the ride itself lives in
 * the ride_id preference, which gates the 30-second ride timer that polls the battery or the
 * vehicle state. onAttach must run first to set hostActivity and mPref, and onMapReady creates the
 * location client and request that startLocationUpdates relies on.
 */
package `in`.quavovel.zalbevex.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Chronometer
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.parking.Analytics as EventLogger
import com.app.adprogressbarlib.AdCircleProgress
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import common.mPref
import common.showAlertDialog
import app.ui.listeners.DateFormats as DateUtils
import zalbevex.ApiResponse as APIError
import app.response.ErrorDto
import `in`.quavovel.zalbevex.Ilc
import `in`.quavovel.zalbevex.R
import `in`.quavovel.zalbevex.activities.DashBoardActivity
import `in`.quavovel.zalbevex.services.UserDetailsService
import mqtt.MqttResponse
import zalbevex.ApiClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import app.subscription.SubscriptionPlan
import app.account.UserResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ride.RideCompleteResponse
import ride.models.RideIssueResponse
import app.stations.StationInfo as Station
import app.ui.AccountFragment
import app.ui.DashBoardTapHandler as CaloriesClickListener
import app.ui.PermissionRequestClick as CallUsClickListener
import app.ui.DashBoardOpenAction as Co2ClickListener
import app.ui.LocateRideClick as CurrentLocationClickListener
import app.ui.DashBoardRideCallback as CycleCheckCallback
import `in`.quavovel.zalbevex.fragments.DismissClickListener
import app.ui.DashBoardClickListener as DistanceClickListener
import app.ui.DrawerOpenClick as DrawerClickListener
import app.ui.DashBoardToggleClickHandler as ElectricCycleClickListener
import app.ui.EndRideClick as EndRideClickListener
import app.ui.FaqClickHandler as InfoClickListener
import app.ui.RideLocationCallback as LocationCallbackImpl
import app.ui.DashBoardToggleAction as NormalCycleClickListener
import app.ui.OngoingRidesCallback
import app.ui.DashBoardCallback as RideDetailsCallback
import app.ui.RideEndCallback
import app.ui.QrScanClick as StartRideClickListener
import app.ui.TariffFragment
import app.parking.GpsChecker.Companion.markerFactory as MarkerIconFactory
import app.parking.MqttClient as MqttManager
import app.parking.PreferenceStore as PreferenceHelper
import app.parking.ProgressAnimation as ProgressBarAnimation
import app.parking.RideDialogs
import app.parking.InfoWindowAdapter as StationInfoWindowAdapter
import app.parking.AppHelper.calculateScore as calculateBatteryPercentage
import app.parking.setDebouncedClickListener
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import app.parking.GpsChecker
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttMessage
import app.models.vehicle.Vehicle
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The fragment is its own map-ready, marker-click and info-window-click listener and its own MQTT
 * callback, so MQTT replies and map taps arrive directly in the methods below rather than in
 * separate objects.
 */
class DashBoardFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, MqttCallbackExtended, GoogleMap.OnMarkerClickListener {

    /* ── Ride / location state ──────────────────────────────────────────── */
    @JvmField
    var notifyApproval = false
    /**
     * Passed to RideDialogs.showAccountStatus as "an update was already shown", then set to true
     * after the first account-status display; onCreate resets it for each new instance.
     */
    @JvmField
    var sentUserUpdate = false
    /**
     * The device id of the current cycle. It builds the MQTT topics device/command/<id> and
     * device/cmd_resp/<id>, is sent when a ride is issued, is logged with every ride event, and is
     * stored upper-cased as the device_name preference once a ride starts.
     */
    @JvmField
    var cycleId: String? = null
    /**
     * scanDevice matches this value against the advertised BLE device name, not against a hardware
     * address; it is also stored as the mac_id preference when a ride starts.
     */
    @JvmField
    var macId: String? = null
    /**
     * The latest fix from the location callback. logRideEvent, the ride timer, endRide and
     * startRide read its coordinates and accuracy, and logRideEvent and the ride timer read them
     * with !!, so a fix must have arrived before those run.
     */
    @JvmField
    var lastLocation: Location? = null
    /**
     * Sent unchanged as the last argument of every event that logRideEvent reports.
     */
    @JvmField
    var eventCode = 0
    /**
     * Created in onMapReady; startLocationUpdates dereferences it with !!, so location updates can
     * only start after the map is ready.
     */
    @JvmField
    var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Assigned in onMapReady together with fusedLocationClient, so stopLocationUpdates, which
     * checks the client for null first, never reads it uninitialised.
     */
    lateinit var locationCallback: LocationCallbackImpl
    /**
     * Built in onMapReady with a 15-second interval and high accuracy.
     */
    lateinit var locationRequest: LocationRequest
    /**
     * True once the server issues a ride. While it is false, unlock and battery failures show
     * start-ride error dialogs; while it is true, they are suppressed and a successful resume
     * restarts the ride timer.
     */
    @JvmField
    var rideStarted = false
    /**
     * Cleared after a successful station load or a ride start, and set again when a station
     * request fails.
     */
    @JvmField
    var needsNearbyRefresh = true
    /**
     * The station loader is shown only while this is true. The first successful station load
     * clears it, and toggleRideType sets it again so that a filter change shows progress.
     */
    @JvmField
    var showProgress = true
    /**
     * Marker filter flag passed to the marker icon factory; toggleRideType keeps at most one of
     * the two flags true.
     */
    @JvmField
    var normalSelected = false
    /**
     * The electric counterpart of normalSelected, also passed to the marker icon factory.
     */
    @JvmField
    var electricSelected = false
    /**
     * Set on every view creation, so the first successful station load for an approved user checks
     * for an ongoing ride exactly once; a filter toggle clears it, and the check is then skipped.
     */
    @JvmField
    var autoStartPending = false
    /**
     * Start time of the request being logged. logRideEvent turns it into the event's start and
     * duration, and since it is lateinit, any path that logs must come after one of the
     * assignments (ride end, cycle check, unlock start, ride issue).
     */
    lateinit var requestStartTime: Date

    /* ── Vehicle / BLE state ────────────────────────────────────────────── */
    @JvmField
    var pendingOperation = -1    // 1 unlock, 2 lock, 3 vehicle state, 4 battery status, 5 resume
    /**
     * False while an MQTT lock or unlock is in flight, so that BLE scan, connect and read events
     * arriving meanwhile are ignored by the lock and unlock flows; MQTT errors and each BLE start
     * set it back to true.
     */
    @JvmField
    var bleActive = true
    /**
     * Created and connected once per fragment instance in onResume; every MQTT path dereferences
     * it with !!, so it must exist before a lock, unlock or timeout runs.
     */
    @JvmField
    var mqttClient: MqttManager? = null
    /**
     * Set when an MQTT command is published. With it set, an UNLOCK_OK reply starts the ride, and
     * a LOCK_OK reply completes it if a ride id is stored; a timeout clears it.
     */
    @JvmField
    var mqttLockMode = false
    /**
     * End-ride retry count, exposed to the listeners as cycleRetries; resetRideState sets it back
     * to 0.
     */
    @JvmField
    var pendingRetries = 0
    /**
     * Shared by every failure branch of the lock flow: the first failure raises it to 1 and
     * retries, and a second failure (count above 1) ends the BLE attempts; resetRideState clears
     * it.
     */
    @JvmField
    var lockRetries = 0
    /**
     * When false, the write callbacks report no event, and unlock write events skip the read and
     * drop the link. The QR-scan preparation, unlock start and battery and vehicle-state connects
     * set it back to true.
     */
    @JvmField
    var writeEnabled = true
    /**
     * Cleared before each read and set to the library's description when a read fails, so
     * onUnlockRead logs the cause of the last failure, or a generic text.
     */
    @JvmField
    var readErrorMessage: String? = null
    /**
     * The resume flow rereads the reply once while this is 0 and gives up when it is 1.
     */
    @JvmField
    var resumeRetryCount = 0
    /**
     * Set when the ride timer takes the battery path because the fix is within 30 m; while it is
     * set, each successful battery read goes on to a vehicle-state check.
     */
    @JvmField
    var accurateFix = false
    /**
     * Counts failed start attempts. It decides whether a service-due error triggers another cycle
     * check (any value but 2) and which branch onUnlockRead takes (1 tries MQTT).
     */
    @JvmField
    var rideRequestCount = 0
    /**
     * Read only when a battery reply arrives before a ride has started, for its battery type;
     * nothing in this class assigns it, so it must be set before a start-ride battery check.
     */
    lateinit var vehicle: Vehicle
    /**
     * Only while this is true do battery scan, connect and read failures show the connect-fail
     * dialog; a usable battery reply clears it.
     */
    @JvmField
    var showErrorDialogs = false
    /**
     * Keeps the pause dialog from being shown twice; showPauseDialog sets it, and the listeners
     * reset it through isPauseDialogShown.
     */
    @JvmField
    var pauseDialogShown = false
    /**
     * The cycle found by the last scan. disconnectBle clears it, so the next operation scans again
     * instead of connecting directly.
     */
    @JvmField
    var bleDevice: BleDevice? = null
    /**
     * Main-looper handler that carries the 5-second scan timeout and the 15-second MQTT timeout;
     * onDestroy removes everything posted to it.
     */
    lateinit var handler: Handler
    /**
     * The last tapped station marker, whose info window is hidden before a stat dialog opens.
     */
    @JvmField
    var selectedMarker: Marker? = null
    /**
     * Null until onMapReady. loadNearbyStations clears and moves the map only when it is set, yet
     * its response callback adds markers through map!!.
     */
    @JvmField
    var map: GoogleMap? = null
    /**
     * Set in onAttach. The loader helpers cast it to DashBoardActivity, so the fragment only works
     * in that activity.
     */
    lateinit var hostActivity: FragmentActivity
    /**
     * 1 redirects to tariffs and 2 to the account screen; the redirect sets it back to 3 so that
     * when this fragment's view is created again it shows the map.
     */
    @JvmField
    var fragmentType = 3
    /**
     * Forwarded to TariffFragment as selected_option when fragmentType is 1.
     */
    @JvmField
    var selectedOption = 1
    /**
     * Forwarded to TariffFragment with selectedOption; read from the arguments in onCreate.
     */
    @JvmField
    var subscription: SubscriptionPlan? = null

    /* ── UI ──────────────────────────────────────────────────────────────── */
    lateinit var rootView: View
    /**
     * Parsed from the "user" preference in onViewCreated. The broadcast receiver merges fresh
     * parts into it and writes it back, and the KYC, stat dialog and auto-start checks read it.
     */
    lateinit var user: UserResponse

    /**
     * Registered in onViewCreated for local broadcasts with action "user". Type 1 carries a user
     * JSON that is merged into user and the preferences; any other type only redraws the stat
     * circles.
     */
    val userUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                // A broadcast with no type extra counts as type 1.
                if (intent.getIntExtra("type", 1) == 1) {
                    val userJson = intent.getStringExtra("user_details")
                    // A missing or empty JSON skips the merge, but the account status dialog below
                    // still runs.
                    if (userJson != null && userJson.isNotEmpty()) {
                        val userData = Ilc.mGson.fromJson(userJson, UserResponse::class.java)
                        // The approval toast needs both the flag and an approved user; userDetails
                        // is read with !!, so a broadcast without it fails here when the flag is
                        // set.
                        if (notifyApproval) {
                            if (userData.userDetails!!.approved) {
                                showToast(getString(R.string.your_account_approved))
                            }
                        }
                        // Only the parts present in the broadcast replace the stored ones, so a
                        // payload with just stats keeps the cached details, wallet and
                        // subscription.
                        val userDetails = userData.userDetails
                        if (userDetails != null) {
                            user.userDetails = userDetails
                        }
                        val stats = userData.stats
                        if (stats != null) {
                            user.stats = stats
                        }
                        val wallet = userData.wallet
                        if (wallet != null) {
                            user.wallet = wallet
                            mPref.prefs.getBoolean("user_status", false)
                            // The user counts as active when approved and the balance is at least
                            // the minimum_balance preference (0 if absent); for example, balance
                            // 50 against a minimum of 100 stores false. This line reads
                            // userDetails from the broadcast with !!.
                            mPref.putBoolean(
                                "user_active",
                                userData.userDetails!!.approved &&
                                    user.wallet!!.balance >= mPref.prefs.getLong("minimum_balance", 0L)
                            )
                        }
                        // Unlike the other parts, a missing subscription clears the cached one and
                        // stores an empty string under "subscriptions".
                        val userSubscription = userData.subscription
                        if (userSubscription != null) {
                            user.subscription = userSubscription
                            mPref.remove("subscriptions")
                            mPref.putString("subscriptions", Ilc.mGson.toJson(userData.subscription))
                        } else {
                            user.subscription = null
                            mPref.putString("subscriptions", "")
                        }
                        // The merged user, not the raw broadcast, is written back, so later reads
                        // in onViewCreated see the combined state.
                        mPref.remove("user")
                        mPref.putString("user", Ilc.mGson.toJson(user))
                    }
                    // The account dialog needs a live activity; the flag passed is false only on
                    // the first status shown by this instance.
                    if (isAdded) {
                        RideDialogs.showAccountStatus(hostActivity, user, sentUserUpdate)
                        sentUserUpdate = true
                    }
                } else if (isAdded) {
                    // Non-user broadcasts redraw the stat circles from the already-cached
                    // user.stats.
                    updateStats()
                }
            }
        }
    }

    /**
     * Registered as a field initialiser because registerForActivityResult must be called before
     * the fragment is created; the result is handed to DashboardResultCallback together with this
     * fragment.
     */
    @JvmField
    val scanLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            app.ui.DashboardResultCallback(this, 0).onActivityResult(result)
        }

    /**
     * Result of the system Bluetooth-enable request launched by startBluetooth. The op given to
     * startBluetooth is not carried through the launch, so pendingOperation must already name the
     * same operation.
     */
    @JvmField
    val bluetoothLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Bluetooth is now on, so the scan that startBluetooth could not run is started
                // here.
                scanDevice(pendingOperation)
            } else {
                // A refusal becomes each flow's "Bluetooth not enabled" event; the vehicle-state
                // and battery operations (3 and 4) receive no event here.
                when (pendingOperation) {
                    1 -> handleUnlock(31)
                    2 -> handleLock(32)
                    5 -> handleResume(31)
                }
            }
        }

    /**
     * Whatever the KYC screen returns, the user details are fetched again; the fresh data comes
     * back through userUpdateReceiver.
     */
    @JvmField
    val kycLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            UserDetailsService.fetchUserDetails(hostActivity)
        }

    /**
     * Extra text appended to the ride-end message when an MQTT lock fails; both lock error events
     * clear it after use.
     */
    @JvmField
    var pendingMessage = ""

    /** Stops a BLE scan that found nothing in time and reports a scan error for the pending operation. */
    val scanTimeout = Runnable {
        // Posted by scanDevice 5 seconds after a scan starts and removed by each flow's
        // scan-success event. It maps the pending operation to that flow's scan-error code: 2, or
        // 12 for lock.
        stopScan()
        when (pendingOperation) {
            1 -> handleUnlock(2)
            2 -> handleLock(12)
            3 -> handleVehicleState(2)
            4 -> handleBatteryStatus(2)
            5 -> handleResume(2)
        }
    }

    /**
     * The last BLE reply as text, set by readResponse on the UI thread. Each read-success branch
     * checks it and clears it, so a stale reply is not read twice.
     */
    @JvmField
    var readBuffer = ""

    /** Fallback: stop MQTT after 15s if no response received. */
    val mqttTimeoutTask = Runnable {
        // Posted 15 seconds after an MQTT command is published and removed by messageArrived.
        // Unsubscribing first means a late reply on the response topic is no longer delivered
        // here.
        mqttClient!!.unsubscribe("device/cmd_resp/$cycleId")
        Log.d("CooRides", "Coo Messages " + "home MQTT stopped after 15000")
        // Only unlock (22) and lock (24) have an MQTT timeout event; other pending operations are
        // left as they are.
        when (pendingOperation) {
            1 -> handleUnlock(22)
            2 -> handleLock(24)
        }
    }

    /** Ride timer: every 30s re-reads battery or vehicle state while a ride is running. */
    val rideTimer = object : CountDownTimer(30000L, 1000L) {
        // Fires every 30 seconds during a ride, and both branches turn BLE handling back on. A fix
        // within 30 m reads the battery status and then, because accurateFix is set, the vehicle
        // state; a coarser fix reads only the vehicle state.
        override fun onFinish() {
            Log.d("CooRides", "Coo Messages " + "home count down timer finished 30000 sec")
            // Needs a fix; accuracy is the radius in metres, so 25 m takes the battery path and 40
            // m the vehicle-state path.
            if (lastLocation!!.accuracy <= 30.0f) {
                bleActive = true
                accurateFix = true
                pendingOperation = 4
                handleBatteryStatus(26)
            } else {
                bleActive = true
                pendingOperation = 3
                handleVehicleState(26)
            }
            // Restarting here makes the timer loop; startRideTimer only starts it while a ride id
            // is stored, so the loop stops after resetRideState sets ride_id to 0.
            startRideTimer()
        }

        // Only the end of each 30-second period matters, so ticks are ignored.
        override fun onTick(millisUntilFinished: Long) {}
    }

    /**
     * Asks the server for this user's rides with status "started"; OngoingRidesCallback receives
     * this fragment and handles the answer, and the loader shown here is left for that callback to
     * hide.
     */
    fun checkOngoingRide() {
        showLoader(getString(R.string.checking_for_ongoing_ride))
        val params = hashMapOf<String, Any>(
            "user_id" to mPref.getUserId(),
            "status" to "started"
        )
        ApiClient.getApi().getRides(params).enqueue(OngoingRidesCallback(this))
    }

    /** Handle a ride-request API error — show appropriate dialog or retry. */
    fun onRideRequestError(errorBody: ResponseBody, deviceId: String) {
        hideLoader()
        // The device id of the failed request becomes the current cycle, and a missing macId
        // becomes "" so that the log calls below never see null.
        cycleId = deviceId
        macId = macId ?: ""
        // An unreadable body, or one that parses to null, is replaced by an empty error parsed
        // from "{}", so the message default below always has an object to fill.
        val apiError = try {
            Ilc.mGson.fromJson(errorBody.string(), APIError::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: Ilc.mGson.fromJson("{}", APIError::class.java)
        // A body without a message (empty, or a gateway's page) gets the generic retry message.
        apiError.message = apiError.message ?: getString(R.string.unknow_issue_try_again)
        val message = "ride request error " + apiError.message!! + " checkRideRequestCount " + rideRequestCount
        Log.d("CooRides", "Coo Messages $message")
        // Only this exact text, compared ignoring case, is treated as "cycle due for service"; any
        // other message goes straight to the ride-start alert.
        if (apiError.message!!.equals("Sorry, this cycle is due for service. Please use another cycle.", ignoreCase = true)) {
            // The service-due cycle is checked again unless this is the second counted request:
            // with rideRequestCount 0 or 1 a check is sent, and with 2 the alert is shown.
            if (rideRequestCount != 2) {
                // cycleId was just set from deviceId, so this !! holds.
                val id = cycleId!!
                // requestStartTime is reset so that the cycle check is logged with its own
                // duration; CycleCheckCallback receives this fragment and handles the result.
                if (id.isNotEmpty()) {
                    requestStartTime = Date()
                    showLoader(getString(R.string.checking_for_cycle))
                    ApiClient.getApi().checkCycle(id).enqueue(CycleCheckCallback(this))
                    return
                }
                // An empty device id cannot be checked, so the user is asked to scan the cycle
                // again.
                showToast(getString(R.string.please_scan_cycle))
                return
            }
            showRideStartError(apiError.message!!, requestStartTime)
        } else {
            Log.d("CooRides", "Coo Messages " + "request error " + apiError.message!!)
            showRideStartError(apiError.message!!, requestStartTime)
        }
    }

    /**
     * Sends the current position and its accuracy to end the ride stored in ride_id;
     * RideEndCallback handles the answer. With no fix, nothing is sent, the loader is hidden and a
     * location toast is shown.
     */
    fun endRide() {
        if (lastLocation != null) {
            showLoader(getString(R.string.ending_your_ride))
            requestStartTime = Date()
            val params = hashMapOf<String, Any>(
                "lat" to lastLocation!!.latitude,
                "lng" to lastLocation!!.longitude,
                "accuracy" to lastLocation!!.accuracy
            )
            ApiClient.getApi().endRide(mPref.getLong("ride_id"), params).enqueue(RideEndCallback(this))
        } else {
            hideLoader()
            showToast(getString(R.string.location_not_enabled))
        }
    }

    /** Shows the message of an API error body, trying both error formats. */
    fun showApiError(errorBody: ResponseBody) {
        // The body can be read only once, so the second format parses the text read here.
        var errorText = ""
        // A null message throws at the !! and is caught like a parse error, so a body in the other
        // format falls through to ErrorDto, which parses the same saved text.
        try {
            val apiError = Ilc.mGson.fromJson(errorBody.charStream().readText().also { errorText = it }, APIError::class.java)
            showToast(apiError.message!!)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val errorDto = Ilc.mGson.fromJson(errorText, ErrorDto::class.java)
                showToast(errorDto.message!!)
            } catch (e2: Exception) {
                // When neither format yields a message, nothing is shown to the user; only the
                // stack trace is printed.
                e2.printStackTrace()
            }
        }
    }

    /**
     * Any open station info window is hidden before the info dialog for the given stat type opens;
     * a RemoteException from the map is rethrown unchecked.
     */
    fun showStatInfoDialog(type: Int) {
        val marker = selectedMarker
        if (marker != null) {
            try {
                marker.hideInfoWindow()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        RideDialogs.showInfoDialog(type, hostActivity, user)
    }

    /**
     * Both ends are formatted with DateUtils.eventDateFormat, and the duration is whole seconds
     * between startTime and now; for example, a request started 12.7 s ago logs 12.
     */
    fun logRideEvent(message: String, event: String, status: String, source: String, startTime: Date) {
        val dateFormat = DateUtils.eventDateFormat
        val eventStart = dateFormat.format(startTime)
        val eventEnd = dateFormat.format(Date())
        val duration = (Date().time - startTime.time) / 1000
        // The app version comes from resources only while the fragment is attached; otherwise a
        // fixed string is logged, so this can run from callbacks that outlive the view.
        val appVersion = if (isAdded) getString(R.string.app_version) else "3.1.1"
        EventLogger.logRideEvent(
            message, event, status, cycleId ?: "", macId ?: "", appVersion, duration, source,
            lastLocation!!.latitude, lastLocation!!.longitude, eventStart, eventEnd, eventCode
        )
    }

    /**
     * Only an unapproved user who has not submitted KYC sees the KYC dialog, and only while the
     * show_kyc_dialog preference is true (its default).
     */
    fun checkKycStatus() {
        if (!user.userDetails!!.approved) {
            if (!user.userDetails!!.kycSubmitted && mPref.prefs.getBoolean("show_kyc_dialog", true)) {
                // Location updates stop before the KYC dialog; kycLauncher's result then refetches
                // the user details.
                stopLocationUpdates()
                RideDialogs.showKycDialog(hostActivity, user, -1, kycLauncher)
            }
        }
    }

    /** Send end-ride HTTP request to server. */
    fun completeRide(rideId: Long, withIssue: Boolean, issue: String) {
        Log.d("CooRides", "Coo Messages home Completing ride ")
        showLoader(getString(R.string.ending_your_ride))
        requestStartTime = Date()
        // The only parameter ever sent is send_lock_command = 1, added when the ride ends with an
        // issue; a plain completion sends an empty map.
        val params = HashMap<String, Any>()
        if (withIssue) {
            params["send_lock_command"] = 1
        }
        ApiClient.getApi().completeRide(rideId, params).enqueue(object : Callback<RideCompleteResponse> {
            override fun onResponse(call: Call<RideCompleteResponse>, response: Response<RideCompleteResponse>) {
                hideLoader()
                // Every response restarts location updates, whether or not the server accepted the
                // completion.
                startLocationUpdates()
                if (response.isSuccessful) {
                    val body = response.body()
                    Log.d("CooRides", "Coo Messages " + "home response ride " + Ilc.mGson.toJson(body))
                    // A body with status "success" (any case) completes the ride; anything else is
                    // only logged as a failure and the ride state is kept.
                    if (body != null && body.status.equals("success", ignoreCase = true)) {
                        logRideEvent(body.message ?: "Ride ended", "ride completed", "success", "server", requestStartTime)
                        // With an issue, the ride state is not reset here: an OK-only alert hands
                        // the issue text and ride id to IssueSubmitHandler, and the negative
                        // button is hidden.
                        if (withIssue) {
                            if (lastLocation == null) {
                                startLocationUpdates()
                            }
                            val dialog = showAlertDialog(
                                hostActivity,
                                getString(R.string.ride_end_alert),
                                getString(R.string.complaint_on_ride_end_message),
                                getString(R.string.ok),
                                getString(R.string.no)
                            )
                            dialog.findViewById<AppCompatButton>(R.id.btnPositiveButton)!!
                                .setDebouncedClickListener(IssueSubmitHandler(dialog, this@DashBoardFragment, issue, rideId))
                            dialog.findViewById<AppCompatButton>(R.id.btnNegativeButton)!!.visibility = View.GONE
                        } else {
                            // State is reset before the details are fetched, so the start controls
                            // are back when RideDetailsCallback reports the finished ride.
                            resetRideState()
                            fetchRideDetails(rideId)
                        }
                    } else {
                        logRideEvent(body!!.message ?: "error while ending ride", "ride completed", "fail", "server", requestStartTime)
                    }
                } else {
                    // An HTTP error still fetches the ride details and clears the local ride, so
                    // the screen does not stay in a ride the server may have closed.
                    fetchRideDetails(rideId)
                    resetRideState()
                }
            }

            // A network failure clears the local ride without fetching details, then restarts
            // location updates.
            override fun onFailure(call: Call<RideCompleteResponse>, t: Throwable) {
                hideLoader()
                resetRideState()
                startLocationUpdates()
            }
        })
    }

    /**
     * For an e-cycle the ride is not completed; the ride-end alert offers a support call instead
     * of another attempt. For other cycles the ride is completed with send_lock_command set and
     * the message as the issue.
     */
    fun handleLockFailure(message: String) {
        if (mPref.prefs.getBoolean("is_e_cycle", false)) {
            Log.d("CooRides", "Coo Messages home showing dialog")
            showRideEndAlert(getString(R.string.there_is_some_issue_with_cycle), false)
        } else {
            Log.d("CooRides", "Coo Messages home complete ride with issue")
            completeRide(mPref.prefs.getLong("ride_id", 0L), true, message)
        }
    }

    /** Connects to the cycle, or reports CONNECT_SUCCESS right away if it is already connected. */
    fun connectDevice(op: Int) {
        val bleManager = BleManager.getInstance()
        val device = bleDevice
        // 7 = GATT profile, 2 = connected
        val state = if (device != null) bleManager.getConnectState(device) else 0
        // An already connected cycle skips the connect, and each flow receives its connect-success
        // code (3, or 13 for lock).
        if (state == 2) {
            when (op) {
                1 -> handleUnlock(3)
                2 -> handleLock(13)
                3 -> handleVehicleState(3)
                4 -> handleBatteryStatus(3)
                5 -> handleResume(3)
            }
        } else {
            // BleConnectionCallback receives the op and this fragment and reports each flow's
            // connect success or error code.
            bleManager.connect(bleDevice, BleConnectionCallback(op, this))
        }
    }

    /**
     * Runs before any other callback, so hostActivity, mContext and mPref are set before the view
     * or map code uses them. The loader is shown at once and hidden by the station load or a
     * redirect.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = context as FragmentActivity
        mContext = hostActivity
        mPref = PreferenceHelper.getInstance(hostActivity)
        showLoader(getString(R.string.updating_location_please_wait))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments keep the field defaults: option 1 and type 3 (the map).
        arguments?.also { args ->
            subscription = args.getParcelable("subscription")
            selectedOption = args.getInt("selected_option", 1)
            fragmentType = args.getInt("fragment_type", 3)
        }
        notifyApproval = false
        sentUserUpdate = false
        // Bound to the main looper, so the scan and MQTT timeouts run on the UI thread.
        handler = Handler(Looper.getMainLooper())
    }

    /**
     * If Bluetooth is off, the user is asked to enable it and bluetoothLauncher continues the
     * flow; if it is on, the scan starts at once.
     */
    fun startBluetooth(op: Int) {
        val bleManager = BleManager.getInstance()
        if (!bleManager.isBlueEnable) {
            val adapter = bleManager.bluetoothAdapter
            if (!adapter.isEnabled) {
                // This is the platform's enable-request action; the launcher's result decides
                // between a scan and the "not enabled" event.
                val intent = Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
                bluetoothLauncher.launch(intent)
            }
        } else {
            bleManager.bluetoothAdapter.enable()
            scanDevice(op)
        }
    }

    /**
     * Everything tied to this screen stops here: location updates, the ride timer and all posted
     * timeouts, then the BLE link and the MQTT connection.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
        // The ride poll and the posted BLE and MQTT steps end with the screen; a new home screen
        // resumes the ride and starts its own.
        cancelRideTimer()
        handler.removeCallbacksAndMessages(null)
        // The catch also covers mqttClient being null when onResume never created it, so BLE and
        // MQTT errors on teardown are both swallowed.
        try {
            disconnectBle()
            mqttClient!!.disconnect()
        } catch (e: Exception) {
        }
    }

    /**
     * Lock flow events: 11 scan ok, 12 scan error, 13 connect ok, 14 connect error, 15 write ok,
     * 16 write error, 17 read ok, 18 read error, 23 MQTT lock ok, 24 MQTT timeout,
     * 27 start with MQTT, 28 start with BLE, 30 MQTT lock error, 32 Bluetooth not enabled.
     */
    fun handleLock(event: Int) {
        // Only event 23 with a stored ride and mqttLockMode set, and event 17 with an OK reply,
        // leave this when without returning; both reach the ride completion after it.
        when (event) {
            // MQTT LOCK_OK. The lock success is logged in every case, but the ride is completed
            // only if a ride id is stored and the lock was sent by this MQTT path.
            23 -> {
                Log.d("CooRides", "Coo Messages " + "home MQTT_LOCK_SUCCESS")
                hideLoader()
                logRideEvent("Vehicle locked successfully using MQTT", "lock", "success", "MQTT", requestStartTime)
                if (mPref.prefs.getLong("ride_id", 0L) == 0L || !mqttLockMode) {
                    return
                }
            }
            24 -> {
                Log.d("CooRides", "Coo Messages " + "home MQTT_LOCK_ERROR")
                bleActive = true
                mqttLockMode = false
                // The message puts the ride id in braces before the text; for example, ride 42 and
                // pendingMessage "late" give "{42} late".
                val message = String.format("{%s} %s", mPref.prefs.getLong("ride_id", 0L), pendingMessage)
                handleLockFailure(message)
                pendingMessage = ""
                return
            }
            // Sends a LOCK command over MQTT and turns BLE handling off until a reply or the
            // 15-second timeout arrives.
            27 -> {
                Log.d("CooRides", "Coo Messages " + "home LOCK_START_WITH_MQTT")
                showLoader(getString(R.string.locking_cycle_please_wait))
                mqttLockMode = true
                bleActive = false
                Log.d("CooRides", "Coo Messages " + "home MQTT connected for end ride ")
                mqttClient!!.subscribe("device/cmd_resp/$cycleId")
                // The key is the current number of seconds since midnight UTC from
                // currentUtcSeconds, and uid is the user's serial number.
                val unLockMessage = hashMapOf<String, Any>(
                    "action" to "LOCK",
                    "key" to currentUtcSeconds(),
                    "uid" to mPref.prefs.getString("user_serial_no", "")!!
                )
                // Published at QoS 1 to the cycle's command topic; the reply is expected on the
                // response topic subscribed just above.
                mqttClient!!.publish(Ilc.mGson.toJson(unLockMessage), 1, "device/command/$cycleId")
                handler.postDelayed(mqttTimeoutTask, 15000L)
                return
            }
            // A cycle found earlier is connected directly; otherwise Bluetooth is checked and a
            // scan started for operation 2.
            28 -> {
                Log.d("CooRides", "Coo Messages " + "home LOCK_START_WITH_BLE")
                bleActive = true
                if (bleDevice != null) {
                    connectDevice(2)
                    return
                }
                startBluetooth(2)
                return
            }
            // MQTT LOCK_ERR: the ride-end failure path runs with the ride id and pendingMessage,
            // in the same form as a timeout.
            30 -> {
                Log.d("CooRides", "Coo Messages " + "home MQTT_LOCK_ERROR_MSG")
                bleActive = true
                logRideEvent("MQTT lock error trying ble", "lock", "fail", "MQTT", requestStartTime)
                val message = String.format("{%s} %s", mPref.prefs.getLong("ride_id", 0L), pendingMessage)
                handleLockFailure(message)
                pendingMessage = ""
                return
            }
            // Nothing else is tried when Bluetooth stays off; the user only gets a toast.
            32 -> {
                Log.d("CooRides", "Coo Messages " + "home BLE_ENABLE_ERROR_LOCK")
                hideLoader()
                showToast(getString(R.string.please_enable_bluetooth))
                return
            }
            // The cycle was found: the pending scan timeout is removed and the scan stopped before
            // connecting, so the timeout cannot also report a scan error.
            11 -> {
                Log.d("CooRides", "Coo Messages " + "home LOCK_SCAN_SUCCESS")
                handler.removeCallbacks(scanTimeout)
                stopScan()
                connectDevice(2)
                return
            }
            // While BLE is active, the first scan failure retries (connecting directly if a device
            // is known, otherwise scanning again) and the second ends in the ride-end failure
            // path. While MQTT owns the lock, the event is ignored.
            12 -> {
                Log.d("CooRides", "Coo Messages " + "home LOCK_SCAN_ERROR")
                disconnectBle()
                if (bleActive) {
                    if (++lockRetries > 1) {
                        hideLoader()
                        logRideEvent("Cycle not found after 5000sec on end ride ", "lock", "fail to connect", "ble", requestStartTime)
                        val message = String.format(
                            "{%s} %s",
                            mPref.prefs.getLong("ride_id", 0L),
                            getString(R.string.cycle_not_locked)
                        )
                        handleLockFailure(message)
                        return
                    }
                    if (bleDevice != null) {
                        connectDevice(2)
                        return
                    }
                    startBluetooth(2)
                    return
                }
                return
            }
            // The lock command is the user's serial number followed by ",IF"; the write result
            // comes back as event 15 or 16.
            13 -> {
                Log.d("CooRides", "Coo Messages " + "home LOCK_CONNECT_SUCCESS")
                Toast.makeText(hostActivity, R.string.cycle_connected_successfully, Toast.LENGTH_LONG).show()
                if (bleActive) {
                    showLoader(getString(R.string.locking_cycle_please_wait))
                    Log.d("CooRides", "Coo Messages " + "home lock cycle called")
                    val serialNo = mPref.prefs.getString("user_serial_no", "")!!
                    writeCommand("$serialNo,IF", 2)
                }
                return
            }
            // Connect failures retry once. After the second, MQTT takes over if it is enabled and
            // connected; otherwise the ride-end failure path runs with the connect-failure text.
            14 -> {
                Log.d("CooRides", "Coo Messages " + "home LOCK_CONNECT_ERROR")
                if (bleActive) {
                    if (++lockRetries > 1) {
                        // BLE exhausted — fall back to MQTT lock if available
                        if (mPref.prefs.getBoolean("is_mqtt_enabled", false)) {
                            val client = mqttClient
                            if (client != null && client.isConnected()) {
                                handleLock(27)
                                return
                            }
                        }
                        hideLoader()
                        val message = String.format(
                            "{%s} %s",
                            mPref.prefs.getLong("ride_id", 0L),
                            getString(R.string.cycle_not_connected_for_locking)
                        )
                        handleLockFailure(message)
                        return
                    }
                    connectDevice(2)
                    return
                }
                return
            }
            // Success and failure of the write are treated alike: the thread waits 5 s for the
            // lock to answer and then reads its reply.
            15 -> {
                Log.d("CooRides", "Coo Messages " + "home LOCK_WRITE_SUCCESS")
                Thread.sleep(5000L)
                readResponse(2)
                return
            }
            16 -> {
                Log.d("CooRides", "Coo Messages " + "home LOCK_WRITE_ERROR")
                Thread.sleep(5000L)
                readResponse(2)
                return
            }
            // An OK reply (any case) is logged and then falls out of the when to complete the ride
            // without sending a lock command; any other reply goes through the same retry and MQTT
            // fallback as a connect error.
            17 -> {
                Log.d("CooRides", "Coo Messages " + "home LOCK_READ_SUCCESS")
                hideLoader()
                if (readBuffer.equals("OK", ignoreCase = true)) {
                    logRideEvent("lock send OK received after 5 sec ", "lock", "success", "ble", requestStartTime)
                    readBuffer = ""
                } else {
                    readBuffer = ""
                    if (++lockRetries > 1) {
                        logRideEvent("Lock send OK not received", "lock", "fail", "ble", requestStartTime)
                        // Try MQTT lock if available
                        if (mPref.prefs.getBoolean("is_mqtt_enabled", false)) {
                            val client = mqttClient
                            if (client != null && client.isConnected()) {
                                handleLock(27)
                                return
                            }
                        }
                        hideLoader()
                        val message = String.format(
                            "{%s} %s",
                            mPref.prefs.getLong("ride_id", 0L),
                            getString(R.string.bluetooth_connected_but_lock_failed)
                        )
                        handleLockFailure(message)
                        return
                    }
                    connectDevice(2)
                    return
                }
            }
            // A failed read uses the same retry, then MQTT, then ride-end failure sequence as a
            // non-OK reply.
            18 -> {
                Log.d("CooRides", "Coo Messages " + "home LOCK_READ_ERROR")
                if (++lockRetries > 1) {
                    if (mPref.prefs.getBoolean("is_mqtt_enabled", false)) {
                        val client = mqttClient
                        if (client != null && client.isConnected()) {
                            handleLock(27)
                            return
                        }
                    }
                    hideLoader()
                    val message = String.format(
                        "{%s} %s",
                        mPref.prefs.getLong("ride_id", 0L),
                        getString(R.string.bluetooth_connected_but_lock_failed)
                    )
                    handleLockFailure(message)
                    return
                }
                connectDevice(2)
                return
            }
            else -> return
        }
        // Reached only after a successful MQTT or BLE lock; the ride stored in ride_id is
        // completed with no issue.
        completeRide(mPref.prefs.getLong("ride_id", 0L), false, "")
    }

    /**
     * Replaces the content of R.id.container with the given fragment. A back-stack entry is added
     * only while fewer than two exist, so deeper navigation replaces screens without growing the
     * stack; nothing happens while the activity is finishing.
     */
    fun openFragment(fragment: Fragment) {
        if (!hostActivity.isFinishing) {
            val fragmentManager = hostActivity.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment)
            if (fragmentManager.backStackEntryCount < 2) {
                transaction.addToBackStack(fragment.toString())
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.commit()
        }
    }

    /**
     * Battery status flow events: 1 scan ok, 2 scan error, 3 connect ok, 4 connect error,
     * 5 write ok, 6 write error, 7 read ok, 8 read error, 26 start with BLE.
     */
    fun handleBatteryStatus(event: Int) {
        // Start: a known device is connected directly, otherwise Bluetooth is checked and a scan
        // started for operation 4.
        if (event == 26) {
            Log.d("CooRides", "Coo Messages " + "Home BS START_WITH_BLE")
            if (bleDevice == null) {
                startBluetooth(4)
                return
            }
            connectDevice(4)
            return
        }
        when (event) {
            1 -> {
                Log.d("CooRides", "Coo Messages " + "Home BS SCAN_SUCCESS")
                handler.removeCallbacks(scanTimeout)
                stopScan()
                connectDevice(4)
            }
            // When no cycle is found, only the loader goes away, unless showErrorDialogs asks for
            // the connect-fail dialog.
            2 -> {
                Log.d("CooRides", "Coo Messages " + "Home BS SCAN_ERROR")
                hideLoader()
                if (showErrorDialogs) {
                    showConnectFailDialog(getString(R.string.problem_with_cycle_try_another))
                }
            }
            // The battery query is the user's serial number followed by ",BS"; writes are switched
            // on first so that the write callbacks report back.
            3 -> {
                Log.d("CooRides", "Coo Messages " + "Home BS CONNECT_SUCCESS")
                writeEnabled = true
                Log.d("CooRides", "Coo Messages " + "home sending battery message ")
                val serialNo = mPref.prefs.getString("user_serial_no", "")!!
                writeCommand("$serialNo,BS", 4)
            }
            // A connect failure restarts the ride timer so that the periodic checks continue
            // during a ride.
            4 -> {
                Log.d("CooRides", "Coo Messages " + "Home BS CONNECT_ERROR")
                hideLoader()
                if (showErrorDialogs) {
                    showConnectFailDialog(getString(R.string.ble_connection_error_try_again))
                }
                startRideTimer()
            }
            8 -> {
                // A failed read ends the check as a failed connection does, instead of leaving the
                // loader up.
                Log.d("CooRides", "Coo Messages " + "Home BS READ_ERROR")
                hideLoader()
                if (showErrorDialogs) {
                    showConnectFailDialog(getString(R.string.ble_connection_error_try_again))
                }
            }
            5 -> {
                Log.d("CooRides", "Coo Messages " + "Home BS WRITE_SUCCESS")
                readResponse(4)
            }
            // On a write error the loader is hidden, but the reply is still read, as it is after a
            // successful write.
            6 -> {
                Log.d("CooRides", "Coo Messages " + "Home BS WRITE_ERROR")
                hideLoader()
                readResponse(4)
            }
            // A reply that is blank, or is one of the status codes @@, E1, E2, E3 or OK, carries
            // no battery data and goes to the else branch.
            7 -> {
                Log.d("CooRides", "Coo Messages " + "Home BS READ_SUCCESS")
                if (readBuffer.trim().isNotEmpty() && readBuffer !in arrayOf("@@", "E2", "E1", "E3", "OK")) {
                    showToast("Battery details $readBuffer")
                    // The reply is normalised to six fields before it is sent. Three fields get
                    // ",0,0,0" appended. Four fields become six, with two zeros inserted before
                    // the fourth: "36.5,2.1,80,1" becomes "36.5, 2.1, 80.0, 0, 0, 1.0", because
                    // the default joinToString separator is ", ".
                    var power = readBuffer
                    val size = power.split(",").size
                    if (size == 3) {
                        power += ",0,0,0"
                    } else if (size == 4) {
                        val parts = power.split(",")
                        val values = ArrayList<Any>()
                        values.add(0, parts[0].toDouble())
                        values.add(1, parts[1].toDouble())
                        values.add(2, parts[2].toDouble())
                        values.add(3, 0)
                        values.add(4, 0)
                        values.add(5, parts[3].toDouble())
                        power = values.joinToString { it.toString() }
                    }
                    // With no fix the safe calls give null, and null is not 0.0, so this check
                    // only stops an exact zero latitude or longitude.
                    if (lastLocation?.latitude != 0.0 && lastLocation?.longitude != 0.0) {
                        val updateMessage = hashMapOf<String, Any>(
                            "altitude" to lastLocation!!.altitude,
                            "latitude" to lastLocation!!.latitude,
                            "longitude" to lastLocation!!.longitude,
                            "device_id" to cycleId!!,
                            "power" to power
                        )
                        Log.d("CooRides", "Coo Messages " + "home updating vehicle " + Ilc.mGson.toJson(updateMessage))
                        // The status goes to device/status at QoS 0 only when MQTT is connected,
                        // but it is always saved locally against the current ride id. Any error in
                        // either step is swallowed.
                        try {
                            val client = mqttClient
                            if (client != null && client.isConnected()) {
                                mqttClient!!.publish(Ilc.mGson.toJson(updateMessage), 0, "device/status")
                            }
                            Ilc.localStore().saveVehicleStatus(updateMessage, mPref.prefs.getLong("ride_id", 0L))
                        } catch (e: Exception) {
                        }
                    }
                    // A usable reply ends the error-dialog mode started by the ride start.
                    showErrorDialogs = false
                    val response = readBuffer
                    // Before a ride, the reply decides the start. Fewer than three fields means
                    // service is due; a score of 25 or more from calculateBatteryPercentage with
                    // the vehicle's type begins the unlock; a lower score shows the low-battery
                    // alert.
                    if (response.isNotEmpty() && !rideStarted) {
                        val values = response.split(",")
                        if (values.size < 3) {
                            hideLoader()
                            showRideStartError(getString(R.string.sorry_cycle_due_for_service), requestStartTime)
                        } else if (calculateBatteryPercentage(values, vehicle.batteryType!!) >= 25) {
                            // startUnlock keeps the loader up and moves straight into the BLE
                            // unlock flow with the link that is already open.
                            startUnlock()
                        } else {
                            hideLoader()
                            showRideStartError(getString(R.string.low_battery_message), requestStartTime)
                        }
                    } else if (!rideStarted) {
                        hideLoader()
                        showRideStartError(getString(R.string.sorry_cycle_due_for_service), requestStartTime)
                    }
                } else if (!rideStarted) {
                    // An unusable reply before the ride counts as a failed request, which
                    // onRideRequestError and onUnlockRead take into account.
                    rideRequestCount++
                    hideLoader()
                    showRideStartError(getString(R.string.sorry_cycle_due_for_service), requestStartTime)
                }
                // Cleared on every path, so the next read starts from an empty buffer.
                readBuffer = ""
                // The ride timer sets accurateFix when it chooses the battery path; the
                // vehicle-state check then follows each battery read.
                if (accurateFix) {
                    handleVehicleState(26)
                }
            }
        }
    }

    /**
     * Resume flow events: 1 scan ok, 2 scan error, 3 connect ok, 4 connect error, 5 write ok,
     * 6 write error, 7 read ok, 8 read error, 26 start with BLE, 31 Bluetooth not enabled.
     */
    fun handleResume(event: Int) {
        // Every event, including the error events, marks resume as the pending operation and shows
        // the loader first; the error branches hide it again.
        bleActive = true
        pendingOperation = 5
        showLoader(getString(R.string.resuming_ride_please_wait))
        when (event) {
            // A known device is connected directly; otherwise Bluetooth is checked and a scan
            // started for operation 5.
            26 -> {
                Log.d("CooRides", "Coo Messages " + "home resume UNLOCK_START_WITH_BLE")
                bleActive = true
                if (bleDevice == null) {
                    startBluetooth(5)
                    return
                }
                connectDevice(5)
            }
            31 -> {
                Log.d("CooRides", "Coo Messages " + "home resume BLE_ENABLE_ERROR_UNLOCK")
                hideLoader()
                showToast(getString(R.string.please_enable_bluetooth))
            }
            1 -> {
                Log.d("CooRides", "Coo Messages " + "home resume UNLOCK_SCAN_SUCCESS")
                handler.removeCallbacks(scanTimeout)
                stopScan()
                connectDevice(5)
            }
            // When the cycle is not found or cannot be connected, the user is sent back to the
            // pause dialog to try again.
            2 -> {
                Log.d("CooRides", "Coo Messages " + "home resume UNLOCK_SCAN_ERROR")
                hideLoader()
                showToast(getString(R.string.ble_connection_error_try_again))
                showPauseDialog()
            }
            // Resume sends the same command as the start-ride unlock; unlockCommand also shows the
            // unlock loader.
            3 -> {
                Log.d("CooRides", "Coo Messages " + "home resume UNLOCK_CONNECT_SUCCESS")
                Toast.makeText(hostActivity, R.string.cycle_connected_successfully, Toast.LENGTH_LONG).show()
                if (bleActive) {
                    writeCommand(unlockCommand(), 5)
                }
            }
            4 -> {
                Log.d("CooRides", "Coo Messages " + "home resume UNLOCK_CONNECT_ERROR")
                hideLoader()
                showToast(getString(R.string.ble_connection_error_try_again))
                showPauseDialog()
            }
            // As with the lock flow, the thread waits 5 s for the cycle to answer before reading.
            5 -> {
                Log.d("CooRides", "Coo Messages " + "home resume UNLOCK_WRITE_SUCCESS")
                Thread.sleep(5000L)
                readResponse(5)
            }
            6 -> {
                Log.d("CooRides", "Coo Messages " + "home resume UNLOCK_WRITE_ERROR")
                Thread.sleep(5000L)
                readResponse(5)
            }
            7 -> {
                Log.d("CooRides", "Coo Messages " + "home resume UNLOCK_READ_SUCCESS")
                // An OK reply unpauses the ride and refreshes the controls. During a ride the
                // 30-second timer, stopped when the pause dialog opened, is started again.
                if (readBuffer.equals("OK", ignoreCase = true)) {
                    hideLoader()
                    mPref.putBoolean("is_ride_paused", false)
                    updateRideViews()
                    showToast("Ride resumed successfully")
                    readBuffer = ""
                    if (rideStarted) {
                        startRideTimer()
                    }
                    return
                }
                readBuffer = ""
                // A non-OK reply is read once more after 1 s. The first bad reply rereads and sets
                // the count to 1, and the second shows the pause dialog again.
                if (resumeRetryCount == 1) {
                    hideLoader()
                    showToast(getString(R.string.ble_connection_error_try_again))
                    showPauseDialog()
                    return
                }
                Thread.sleep(1000L)
                readResponse(5)
                resumeRetryCount++
            }
            8 -> {
                Log.d("CooRides", "Coo Messages " + "home resume UNLOCK_READ_ERROR")
                // After a failed read the writes stop reporting, and the same one-reread rule as a
                // bad reply applies.
                writeEnabled = false
                if (resumeRetryCount == 1) {
                    showToast(getString(R.string.ble_connection_error_try_again))
                    hideLoader()
                    showPauseDialog()
                    return
                }
                Thread.sleep(1000L)
                readResponse(5)
                resumeRetryCount++
            }
        }
    }

    /**
     * Vehicle state flow events: 1 scan ok, 2 scan error, 3 connect ok, 4 connect error,
     * 5 write ok, 6 write error, 7 read ok, 26 start with BLE.
     */
    fun handleVehicleState(event: Int) {
        // Start: a known device is connected directly; otherwise Bluetooth is checked and a scan
        // started for operation 3.
        if (event == 26) {
            Log.d("CooRides", "Coo Messages " + "Home VS START_WITH_BLE")
            if (bleDevice == null) {
                startBluetooth(3)
                return
            }
            connectDevice(3)
            return
        }
        when (event) {
            1 -> {
                Log.d("CooRides", "Coo Messages " + "Home VS SCAN_SUCCESS")
                handler.removeCallbacks(scanTimeout)
                stopScan()
                connectDevice(3)
            }
            // The vehicle-state check is a silent background poll, so scan and connect failures
            // only hide the loader.
            2 -> {
                Log.d("CooRides", "Coo Messages " + "Home VS SCAN_ERROR")
                hideLoader()
            }
            // The state query is the user's serial number followed by ",VS"; the reply is read
            // after both write outcomes.
            3 -> {
                hideLoader()
                Log.d("CooRides", "Coo Messages " + "Home VS CONNECT_SUCCESS")
                writeEnabled = true
                Log.d("CooRides", "Coo Messages " + "home sending vehicle_state message ")
                val serialNo = mPref.prefs.getString("user_serial_no", "")!!
                writeCommand("$serialNo,VS", 3)
            }
            4 -> {
                Log.d("CooRides", "Coo Messages " + "Home VS CONNECT_ERROR")
                hideLoader()
            }
            5 -> {
                Log.d("CooRides", "Coo Messages " + "Home VS WRITE_SUCCESS")
                readResponse(3)
            }
            6 -> {
                Log.d("CooRides", "Coo Messages " + "Home VS WRITE_ERROR")
                readResponse(3)
            }
            7 -> {
                Log.d("CooRides", "Coo Messages " + "Home VS READ_SUCCESS")
                // Blank replies and the status codes @@, E1, E2 and OK are ignored and left in
                // readBuffer; E3 is not in this list.
                if (readBuffer.isNotEmpty() && readBuffer !in arrayOf("@@", "E2", "E1", "OK")) {
                    val values = readBuffer.split(",")
                    // A second field of "1" means the cycle reports a paused ride; for example,
                    // "x,1,0" pauses and "x,0,0" unpauses. The pause time is stored before the
                    // dialog reads it.
                    if (values.size > 1 && values[1] == "1") {
                        mPref.putLong("pause_time", Date().time)
                        if (!pauseDialogShown) {
                            // Run on the UI thread because this can be reached from a BLE
                            // callback; pauseDialogShown keeps a second dialog from opening.
                            requireActivity().runOnUiThread { showPauseDialog() }
                        }
                    } else {
                        mPref.putBoolean("is_ride_paused", false)
                        updateRideViews()
                    }
                    readBuffer = ""
                }
            }
        }
    }

    /** Evaluates the cycle's answer to the unlock command. */
    fun onUnlockRead() {
        // OK (any case) means the lock opened, and the ride is issued on the server, with one
        // retry allowed on network failure.
        if (readBuffer.equals("OK", ignoreCase = true)) {
            logRideEvent("Unlock send OK  received", "unlock", "success", "ble", requestStartTime)
            readBuffer = ""
            startRide(1)
        } else {
            logRideEvent(readErrorMessage ?: "Unlock read error", "unlock", "fail", "ble", requestStartTime)
            showToast("Error message on unlock cycle $readBuffer")
            // The loader is kept up because every branch below either retries or opens a dialog.
            showLoader(getString(R.string.unlocking_cycle_please_wait))
            val message: String
            // The branch depends on rideRequestCount. At 1, writes are switched off and an MQTT
            // unlock is tried if the client is connected and MQTT is enabled. At any other value,
            // the count is raised first, so reply "XYZ" at count 0 gives count 1 and a new BLE
            // unlock.
            if (rideRequestCount == 1) {
                writeEnabled = false
                val client = mqttClient
                if (client != null && client.isConnected() && mPref.prefs.getBoolean("is_mqtt_enabled", false)) {
                    handleUnlock(25)
                    return
                }
                message = getString(R.string.unable_to_unlock_cycle)
            } else {
                rideRequestCount++
                if (readBuffer.equals("E3", ignoreCase = true)) {
                    // E3 ends with the low-battery message; writes are switched back on for the
                    // next attempt.
                    writeEnabled = true
                    message = getString(R.string.low_battery_message)
                } else if (readBuffer !in arrayOf("@@", "E2", "E1")) {
                    writeEnabled = true
                    // Any reply that is not @@, E1, E2 or E3 retries the whole BLE unlock; because
                    // rideRequestCount was raised first, a second failure moves on to MQTT.
                    handleUnlock(26)
                    return
                } else {
                    message = getString(R.string.unable_to_unlock_cycle)
                }
            }
            // The dialog's buttons reconnect or scan another cycle through ConnectClickListener
            // and ScanAnotherClickListener.
            showUnlockErrorDialog(getString(R.string.ble_unlock_error), message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(hostActivity.applicationContext)
            .unregisterReceiver(userUpdateReceiver)
    }

    /**
     * Reads the cycle's reply and reports it to the flow named by op. Both outcomes are handed to
     * the UI thread before any flow state changes.
     */
    fun readResponse(op: Int) {
        Log.d("CooRides", "Coo Messages home reading res")
        // Cleared first so that a message from an earlier failure is not logged for this read.
        readErrorMessage = null
        BleManager.getInstance().read(bleDevice, BLE_SERVICE_UUID, BLE_CHARACTERISTIC_UUID, object : BleReadCallback() {
            override fun onReadFailure(exception: BleException) {
                Log.d("CooRides", "Coo Messages " + "home read fail " + exception.description)
                readErrorMessage = exception.description
                hostActivity.runOnUiThread {
                    when (op) {
                        1 -> handleUnlock(8)
                        2 -> handleLock(18)
                        3 -> handleVehicleState(8)
                        4 -> handleBatteryStatus(8)
                        5 -> handleResume(8)
                    }
                }
            }

            override fun onReadSuccess(data: ByteArray) {
                hostActivity.runOnUiThread {
                    // Zero bytes are dropped by bytesToString, so a padded reply such as "OK"
                    // followed by zeros still compares equal to "OK".
                    readBuffer = bytesToString(data)
                    when (op) {
                        1 -> handleUnlock(7)
                        2 -> handleLock(17)
                        3 -> handleVehicleState(7)
                        4 -> handleBatteryStatus(7)
                        5 -> handleResume(7)
                    }
                }
            }
        })
    }

    /** Handles an MQTT command response from the cycle. */
    override fun messageArrived(topic: String, message: MqttMessage) {
        // Any message stops the MQTT timeout and leaves the response topic, so each published
        // command is answered at most once.
        val mqttResponse = Gson().fromJson(message.toString(), MqttResponse::class.java)
        Log.d("CooRides", "Coo Messages " + "home MQTT MESSAGE " + message)
        handler.removeCallbacks(mqttTimeoutTask)
        mqttClient!!.unsubscribe("device/cmd_resp/$cycleId")
        // LOCK_OK, UNLOCK_OK and LOCK_ERR have their own events. Every other response, including a
        // missing one, is treated as an unlock error (event 29), even while a lock is pending.
        val messageRes = when (mqttResponse.response) {
            "LOCK_OK" -> {
                Log.d("CooRides", "Coo Messages " + "Ride id " + mPref.prefs.getLong("ride_id", 0L))
                handleLock(23)
                R.string.vehicle_locked_successfully
            }
            "UNLOCK_OK" -> {
                handleUnlock(21)
                R.string.vehicle_unlocked_successfully
            }
            "LOCK_ERR" -> {
                handleLock(30)
                R.string.error_while_locking
            }
            else -> {
                handleUnlock(29)
                R.string.error_while_unlocking
            }
        }
        // The toast shows the outcome of whichever branch ran.
        showToast(getString(messageRes))
    }

    override fun onResume() {
        super.onResume()
        try {
            // One client per fragment instance; later resumes reuse it. Creation or connect errors
            // are only printed, and the MQTT paths then fail on mqttClient!!.
            if (mqttClient == null) {
                mqttClient = MqttManager(hostActivity)
                mqttClient!!.connect(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        // Set on every view creation so that the first station load can check for an ongoing ride.
        autoStartPending = true
        // Types 1 and 2 replace this fragment at once, so none of the map wiring, user parsing or
        // receiver registration below runs for them.
        when (fragmentType) {
            1 -> {
                hideLoader()
                // Reset before leaving, so that when this fragment's view is created again from
                // the back stack it takes the map branch.
                fragmentType = 3
                val fragment = TariffFragment()
                val bundle = Bundle()
                bundle.putInt("selected_option", selectedOption)
                bundle.putParcelable("subscription", subscription)
                fragment.arguments = bundle
                openFragment(fragment)
            }
            2 -> {
                hideLoader()
                fragmentType = 3
                openFragment(AccountFragment())
            }
            else -> {
                rootView.findViewById<RelativeLayout>(R.id.rlNormal)
                    .setDebouncedClickListener(NormalCycleClickListener(this))
                rootView.findViewById<RelativeLayout>(R.id.rlElectric)
                    .setDebouncedClickListener(ElectricCycleClickListener(this))
                rootView.findViewById<AppCompatImageView>(R.id.info)
                    .setDebouncedClickListener(InfoClickListener(this))
                rootView.findViewById<AppCompatImageView>(R.id.currentLocation)
                    .setDebouncedClickListener(CurrentLocationClickListener(this))
                rootView.findViewById<AppCompatImageView>(R.id.callUs)
                    .setDebouncedClickListener(CallUsClickListener(this))
                rootView.findViewById<AppCompatImageView>(R.id.drawerIcon)
                    .setDebouncedClickListener(DrawerClickListener(this))
                rootView.findViewById<AppCompatButton>(R.id.btnStartRide)
                    .setDebouncedClickListener(StartRideClickListener(this))
                rootView.findViewById<AppCompatButton>(R.id.btnEndRide)
                    .setDebouncedClickListener(EndRideClickListener(this))
                rootView.findViewById<AdCircleProgress>(R.id.cpvCalories)
                    .setDebouncedClickListener(CaloriesClickListener(this))
                rootView.findViewById<AdCircleProgress>(R.id.cpvCo2)
                    .setDebouncedClickListener(Co2ClickListener(this))
                rootView.findViewById<AdCircleProgress>(R.id.cpvDistance)
                    .setDebouncedClickListener(DistanceClickListener(this))
                needsNearbyRefresh = true
                // Requires a stored user; everything that reads user afterwards, including the
                // receiver and the station callback, relies on this assignment.
                user = Ilc.mGson.fromJson(mPref.prefs.getString("user", ""), UserResponse::class.java)
                (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
                // The receiver is registered here and unregistered in onDestroyView.
                LocalBroadcastManager.getInstance(hostActivity.applicationContext)
                    .registerReceiver(userUpdateReceiver, IntentFilter("user"))
                // Fresh details come back through userUpdateReceiver, which is registered just
                // above, before this request is sent.
                UserDetailsService.fetchUserDetails(hostActivity)
                // sync_date holds a date as a number. Today's date is formatted with
                // DateUtils.dateFormat and parsed with toLong, so that format must produce digits
                // only. Parking lots are fetched when the dates differ or the local store reports
                // them unsynced.
                val syncDate = mPref.prefs.getLong("sync_date", 0L)
                val dateFormat = DateUtils.dateFormat
                if (syncDate != dateFormat.format(Date()).toLong() || !Ilc.localStore().isParkingLotsSynced()) {
                    FirebaseFirestore.getInstance().collection("parking_lots").get()
                        .addOnSuccessListener { }
                        .addOnFailureListener { it.printStackTrace() }
                }
                // The same date comparison decides between a full user sync (date not today) and a
                // stats redraw from the cached user.
                val syncDate2 = mPref.prefs.getLong("sync_date", 0L)
                if (syncDate2 != dateFormat.format(Date()).toLong()) {
                    UserDetailsService.syncUserData(hostActivity)
                } else {
                    updateStats()
                }
            }
        }
    }

    /** Animates the calories, distance and CO2 progress circles from the user's ride stats. */
    fun updateStats() {
        // Without stats nothing is animated. Each circle is the stat as a percentage of its stored
        // total; for example, 250 calories with total_cals 1000 animates to 25 over 5 s. A stat of
        // zero is shown as 0 without dividing.
        val stats = user.stats
        if (stats != null) {
            val calBurnt = if (stats.calories != 0.0) {
                stats.calories * 100 / mPref.prefs.getFloat("total_cals", 0.0f)
            } else {
                0.0
            }
            val disTravel = if (user.stats!!.distance != 0.0) {
                user.stats!!.distance * 100 / mPref.prefs.getFloat("total_distance", 0.0f)
            } else {
                0.0
            }
            var co2Saved = 0.0
            if (user.stats!!.co2 != 0.0) {
                co2Saved = user.stats!!.co2 * 100 / mPref.prefs.getFloat("total_c02", 0.0f)
            }
            Log.d("CooRides", "Coo Messages " + "Home calBurnt $calBurnt disTravel $disTravel co2Saved $co2Saved")
            val caloriesAnimation: Animation =
                ProgressBarAnimation(rootView.findViewById(R.id.cpvCalories), calBurnt.toFloat())
            caloriesAnimation.duration = 5000L
            rootView.findViewById<AdCircleProgress>(R.id.cpvCalories).startAnimation(caloriesAnimation)
            val distanceAnimation: Animation =
                ProgressBarAnimation(rootView.findViewById(R.id.cpvDistance), disTravel.toFloat())
            distanceAnimation.duration = 5000L
            rootView.findViewById<AdCircleProgress>(R.id.cpvDistance).startAnimation(distanceAnimation)
            val co2Animation: Animation =
                ProgressBarAnimation(rootView.findViewById(R.id.cpvCo2), co2Saved.toFloat())
            co2Animation.duration = 5000L
            rootView.findViewById<AdCircleProgress>(R.id.cpvCo2).startAnimation(co2Animation)
        }
    }

    /** Scans for the cycle by its BLE name; gives up after 5 seconds. */
    fun scanDevice(op: Int) {
        // The scan filter matches the advertised device name against macId only, and the library
        // stops the scan itself after 5 s.
        val names = arrayOf(macId)
        val scanRuleConfig = BleScanRuleConfig.Builder()
        scanRuleConfig.setServiceUuids(null)
        scanRuleConfig.setDeviceName(true, *names)
        scanRuleConfig.setDeviceMac(null)
        scanRuleConfig.setAutoConnect(false)
        scanRuleConfig.setScanTimeOut(5000L)
        val bleManager = BleManager.getInstance()
        bleManager.initScanRule(scanRuleConfig.build())
        bleManager.scan(object : BleScanCallback() {
            override fun onScanning(device: BleDevice) {
                Log.d("CooRides", "Coo Messages " + "home devices " + device)
                // Each matching device found during the scan is stored as bleDevice and reported
                // as the flow's scan-success event; that event removes the timeout and stops the
                // scan.
                if (device.name == macId) {
                    this@DashBoardFragment.bleDevice = device
                    when (op) {
                        1 -> handleUnlock(1)
                        2 -> handleLock(11)
                        3 -> handleVehicleState(1)
                        4 -> handleBatteryStatus(1)
                        5 -> handleResume(1)
                    }
                }
            }

            // Start and finish need no handling: the scanTimeout posted below reports a scan that
            // found nothing.
            override fun onScanStarted(success: Boolean) {}

            override fun onScanFinished(scanResultList: List<BleDevice>) {}
        })
        // Runs 5 s after the scan starts, unless a scan-success event removes it first.
        handler.postDelayed(scanTimeout, 5000L)
    }

    /** Opens navigation to the tapped station. */
    override fun onInfoWindowClick(marker: Marker) {
        val latitude = marker.position.latitude
        val longitude = marker.position.longitude
        val title = try {
            marker.title
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // Locale.ENGLISH keeps a dot as the decimal mark, and %f prints six decimals; for example,
        // latitude 12.5 becomes "12.500000" in the destination.
        val uri = String.format(
            Locale.ENGLISH,
            "http://maps.google.com/maps?daddr=%f,%f (%s)",
            latitude, longitude, title
        )
        // Opens whatever app handles this VIEW intent with the station's coordinates and title.
        val intent = Intent("android.intent.action.VIEW", Uri.parse(uri))
        requireContext().startActivity(intent)
    }

    /** Sets up the map and starts location updates once the map is ready. */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // R8 folded the arguments of these map and UiSettings setters, so which setter each call was
        // cannot be read back; the screen's plain choice is used: a normal map with no extra
        // controls (the layout has its own location button), as on RegistrationFragment.
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        map!!.uiSettings.isCompassEnabled = false
        map!!.uiSettings.isZoomControlsEnabled = false
        map!!.uiSettings.isMapToolbarEnabled = false
        map!!.uiSettings.isMyLocationButtonEnabled = false
        map!!.uiSettings.isTiltGesturesEnabled = false
        val uiSettings = map!!.uiSettings
        try {
            uiSettings.isIndoorLevelPickerEnabled = false
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // The adapter draws the station info windows, and the fragment handles taps on them in
        // onInfoWindowClick.
        val infoWindow = StationInfoWindowAdapter(hostActivity)
        map!!.setInfoWindowAdapter(infoWindow)
        map!!.setOnInfoWindowClickListener(this)
        // Created here, not earlier, so startLocationUpdates can only run once the map is ready.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(hostActivity)
        locationRequest = LocationRequest.create()
        // Both the normal and the fastest interval are 15 s, so fixes arrive at most every 15
        // seconds.
        locationRequest.setInterval(15000L)
        locationRequest.setFastestInterval(15000L)
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationCallback = LocationCallbackImpl(this)
        // LocationCallbackImpl receives this fragment and delivers each fix to it.
        startLocationUpdates()
    }

    /**
     * Called when the cycle is found, and by the scan timeout before it reports an error.
     */
    fun stopScan() {
        Log.d("CooRides", "Coo Messages " + "home Scan stopped")
        BleManager.getInstance().cancelScan()
    }

    /**
     * Also shows the unlock loader as a side effect; the command is the user's serial number
     * followed by ",IN", and the preference must be set because it is read with !!.
     */
    fun unlockCommand(): String {
        Log.d("CooRides", "Coo Messages " + "home Unlock cycle called")
        showLoader(getString(R.string.unlocking_cycle_please_wait))
        val serialNo = mPref.getString("user_serial_no")!!
        return serialNo + ",IN"
    }

    /**
     * Unlock flow events: 1 scan ok, 2 scan error, 3 connect ok, 4 connect error, 5 write ok,
     * 6 write error, 7 read ok, 8 read error, 21 MQTT unlock ok, 22 MQTT timeout,
     * 25 start with MQTT, 26 start with BLE, 29 MQTT unlock error, 31 Bluetooth not enabled.
     */
    fun handleUnlock(event: Int) {
        when (event) {
            // MQTT UNLOCK_OK: the ride is issued only when the unlock was sent by the MQTT path.
            21 -> {
                hideLoader()
                Log.d("CooRides", "Coo Messages " + "home MQTT unlock success")
                logRideEvent("Vehicle unlocked successfully using MQTT", "unlock", "success", "MQTT", requestStartTime)
                if (mqttLockMode) {
                    startRide(1)
                }
            }
            // The MQTT unlock timed out: BLE handling is turned back on and the user can retry or
            // scan another cycle from the error dialog.
            22 -> {
                Log.d("CooRides", "Coo Messages " + "home MQTT unlock error")
                bleActive = true
                mqttLockMode = false
                hideLoader()
                showUnlockErrorDialog(getString(R.string.ble_unlock_error), getString(R.string.unable_to_unlock_cycle))
            }
            // Sends an UNLOCK command over MQTT with the same key and uid as the lock, turning BLE
            // handling off until a reply or the 15-second timeout.
            25 -> {
                mqttLockMode = true
                bleActive = false
                showLoader(getString(R.string.unlocking_cycle_please_wait))
                Log.d("CooRides", "Coo Messages " + "home MQTT connected")
                mqttClient!!.subscribe("device/cmd_resp/$cycleId")
                val unLockMessage = hashMapOf<String, Any>(
                    "action" to "UNLOCK",
                    "key" to currentUtcSeconds(),
                    "uid" to mPref.prefs.getString("user_serial_no", "")!!
                )
                mqttClient!!.publish(Ilc.mGson.toJson(unLockMessage), 1, "device/command/$cycleId")
                handler.postDelayed(mqttTimeoutTask, 15000L)
            }
            // Start: a known device is connected directly; otherwise Bluetooth is checked and a
            // scan started for operation 1.
            26 -> {
                Log.d("CooRides", "Coo Messages " + "home  unlock start with ble")
                bleActive = true
                if (bleDevice == null) {
                    startBluetooth(1)
                    return
                }
                connectDevice(1)
            }
            // MQTT UNLOCK error, and any response messageArrived does not recognise; BLE handling
            // is turned back on before the dialog.
            29 -> {
                Log.d("CooRides", "Coo Messages " + "home MQTT unlock error msg")
                bleActive = true
                logRideEvent("MQTT unlock error trying ble", "unlock", "fail", "MQTT", requestStartTime)
                showUnlockErrorDialog(getString(R.string.ble_unlock_error), getString(R.string.unable_to_unlock_cycle))
            }
            31 -> {
                Log.d("CooRides", "Coo Messages " + "home BLE ENABLE ERROR UNLOCK")
                hideLoader()
                showToast(getString(R.string.please_enable_bluetooth))
            }
            1 -> {
                Log.d("CooRides", "Coo Messages " + "home UNLOCK SCAN SUCCESS")
                handler.removeCallbacks(scanTimeout)
                stopScan()
                connectDevice(1)
            }
            // The connect-fail dialog appears only for a start attempt over BLE; once a ride is
            // running or MQTT owns the unlock, a missing cycle is only logged.
            2 -> {
                Log.d("CooRides", "Coo Messages " + "home UNLOCK SCAN ERROR")
                if (bleActive && !rideStarted) {
                    logRideEvent("Cycle not found after 5000sec on start ride ", "unlock", "fail to connect", "ble", requestStartTime)
                    hideLoader()
                    showConnectFailDialog(getString(R.string.problem_with_cycle_try_another))
                }
            }
            // The unlock command is written only while BLE is active; unlockCommand shows the
            // unlock loader before the write.
            3 -> {
                Log.d("CooRides", "Coo Messages " + "home UNLOCK_CONNECT_SUCCESS")
                Toast.makeText(hostActivity, R.string.cycle_connected_successfully, Toast.LENGTH_LONG).show()
                if (bleActive) {
                    writeCommand(unlockCommand(), 1)
                }
            }
            4 -> {
                Log.d("CooRides", "Coo Messages " + "home UNLOCK_CONNECT_ERROR")
                hideLoader()
                if (bleActive && !rideStarted) {
                    showConnectFailDialog(getString(R.string.ble_connection_error))
                }
            }
            // With writes enabled, the thread waits 5 s and reads the reply. With writes disabled,
            // the loader is hidden and the link dropped after 1 s, without reading.
            5 -> {
                Log.d("CooRides", "Coo Messages " + "home UNLOCK_WRITE_SUCCESS")
                if (writeEnabled) {
                    Thread.sleep(5000L)
                    readResponse(1)
                    return
                }
                hideLoader()
                Thread.sleep(1000L)
                disconnectBle()
            }
            6 -> {
                Log.d("CooRides", "Coo Messages " + "home UNLOCK_WRITE_ERROR")
                if (writeEnabled) {
                    Thread.sleep(5000L)
                    readResponse(1)
                    return
                }
                hideLoader()
                Thread.sleep(1000L)
                disconnectBle()
            }
            // Read success and read failure both go to onUnlockRead, which decides from readBuffer
            // and readErrorMessage.
            7 -> {
                Log.d("CooRides", "Coo Messages " + "home UNLOCK_READ_SUCCESS")
                hideLoader()
                onUnlockRead()
            }
            8 -> {
                Log.d("CooRides", "Coo Messages " + "home UNLOCK_READ_ERROR")
                hideLoader()
                onUnlockRead()
            }
        }
    }

    /** Shows the start or end ride controls depending on whether a ride is running. */
    fun updateRideViews() {
        // During a ride the type choices and the start button are hidden and the end button shown.
        // A paused ride also hides the end button and opens the pause dialog.
        if (rideStarted) {
            rootView.findViewById<RelativeLayout>(R.id.rlNormal).visibility = View.INVISIBLE
            rootView.findViewById<RelativeLayout>(R.id.rlElectric).visibility = View.INVISIBLE
            rootView.findViewById<AppCompatTextView>(R.id.tvNormal).visibility = View.INVISIBLE
            rootView.findViewById<AppCompatTextView>(R.id.tvElectric).visibility = View.INVISIBLE
            rootView.findViewById<AppCompatButton>(R.id.btnEndRide).visibility = View.VISIBLE
            rootView.findViewById<AppCompatButton>(R.id.btnStartRide).visibility = View.INVISIBLE
            if (mPref.getBoolean("is_ride_paused", false)) {
                Log.d("CooRides", "Coo Messages " + "Home is ride paused true")
                rootView.findViewById<AppCompatButton>(R.id.btnEndRide).visibility = View.INVISIBLE
                showPauseDialog()
            }
        } else {
            rootView.findViewById<RelativeLayout>(R.id.rlNormal).visibility = View.VISIBLE
            rootView.findViewById<RelativeLayout>(R.id.rlElectric).visibility = View.VISIBLE
            rootView.findViewById<AppCompatTextView>(R.id.tvNormal).visibility = View.VISIBLE
            rootView.findViewById<AppCompatTextView>(R.id.tvElectric).visibility = View.VISIBLE
            rootView.findViewById<AppCompatButton>(R.id.btnStartRide).visibility = View.VISIBLE
            rootView.findViewById<AppCompatButton>(R.id.btnEndRide).visibility = View.INVISIBLE
        }
    }

    /** Centres the map on the given position and loads the stations around it. */
    fun loadNearbyStations(latLng: LatLng) {
        // The old markers are removed and the camera moved to the position at zoom 15 before the
        // request, so the new markers replace them when the reply arrives.
        val googleMap = map
        if (googleMap != null) {
            googleMap.clear()
            map!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            map!!.animateCamera(CameraUpdateFactory.zoomTo(15.0f))
        }
        if (showProgress) {
            showLoader(getString(R.string.finding_nearby_stations))
        }
        // Stations within radius 500 of the position, at most 10 of them.
        val params = hashMapOf<String, Any>(
            "lat" to latLng.latitude,
            "lng" to latLng.longitude,
            "radius" to 500,
            "count" to 10
        )
        ApiClient.getApi().getNearbyStations(params).enqueue(object : Callback<ArrayList<Station>> {
            override fun onResponse(call: Call<ArrayList<Station>>, response: Response<ArrayList<Station>>) {
                if (response.isSuccessful) {
                    // A successful response must carry a list; an empty list adds no markers but
                    // still runs the checks below.
                    val stations = response.body()!!
                    if (stations.isNotEmpty()) {
                        Log.d("CooRides", "Coo Messages " + "home Parking Lots " + Ilc.mGson.toJson(stations))
                        for (station in stations) {
                            // The icon depends on the station and the normal or electric filter;
                            // each station needs latitude and longitude, and addMarker must return
                            // a marker.
                            val icon = MarkerIconFactory.createIcon(station, hostActivity, normalSelected, electricSelected)
                            map!!.setOnMarkerClickListener(this@DashBoardFragment)
                            val markerOptions = MarkerOptions()
                            markerOptions.position(LatLng(station.latitude!!, station.longitude!!))
                            markerOptions.title(station.name)
                            markerOptions.icon(icon)
                            val marker = map!!.addMarker(markerOptions)!!
                            try {
                                // The station is kept on the marker as its tag, for use when the
                                // marker or its info window is tapped.
                                marker.tag = station
                            } catch (e: RemoteException) {
                                throw RuntimeRemoteException(e)
                            }
                        }
                    }
                    if (showProgress) {
                        hideLoader()
                    }
                    needsNearbyRefresh = false
                    showProgress = false
                    // The first load for an approved user checks for an ongoing ride instead of
                    // refreshing the controls; later loads, and unapproved users, go on to the KYC
                    // check and the control refresh.
                    if (user.userDetails!!.approved && autoStartPending) {
                        autoStartPending = false
                        checkOngoingRide()
                        return
                    }
                    checkKycStatus()
                    updateRideViews()
                } else {
                    // A failed load allows another refresh, and the server's message is shown
                    // through showApiError.
                    needsNearbyRefresh = true
                    if (showProgress) {
                        hideLoader()
                    }
                    showApiError(response.errorBody()!!)
                }
            }

            override fun onFailure(call: Call<ArrayList<Station>>, t: Throwable) {
                if (isAdded) {
                    if (showProgress) {
                        hideLoader()
                    }
                    // Only network errors (IOException) get the connection message; any other
                    // failure gets the generic retry message.
                    val message = if (t is IOException) {
                        getString(R.string.please_check_internet_try_again)
                    } else {
                        getString(R.string.unknow_issue_try_again)
                    }
                    showToast(message)
                    needsNearbyRefresh = true
                }
            }
        })
    }

    /** Convert byte-array to ASCII string for BLE read callback. */
    fun bytesToString(data: ByteArray): String {
        // Each non-zero byte becomes the char with that code; for example, bytes 79, 75, 0, 0 give
        // "OK". Multi-byte text is not decoded.
        val sb = StringBuilder()
        for (b in data) {
            if (b.toInt() != 0) {
                sb.append(b.toInt().toChar())
            }
        }
        return sb.toString()
    }

    /** Reset all ride-related state to a clean, idle baseline. */
    fun resetRideState() {
        // Clears the ride from both fields and preferences. ride_id 0 also stops the ride timer
        // from restarting, and the BLE link is dropped so the next operation scans again.
        lockRetries = 0
        pendingRetries = 0
        mPref.putBoolean("is_ride_paused", false)
        mPref.putBoolean("is_e_cycle", false)
        mPref.putLong("pause_time", 0L)
        mPref.putLong("ride_id", 0L)
        mPref.putString("mac_id", "")
        mPref.putString("device_name", "")
        rideStarted = false
        needsNearbyRefresh = false
        cycleId = null
        macId = null
        disconnectBle()
        bleDevice = null
        updateRideViews()
    }

    /** Toggle normal / electric ride type selection. */
    fun toggleRideType(normalTap: Boolean) {
        // One tap flips the tapped flag, and the two checks that follow keep at most one flag set
        // before each background is drawn.
        if (normalTap) {
            normalSelected = !normalSelected
        } else {
            electricSelected = !electricSelected
        }
        if (normalSelected) {
            electricSelected = false
        }
        rootView.findViewById<RelativeLayout>(R.id.rlNormal)
            .setBackgroundResource(if (normalSelected) R.drawable.circle_orange else R.drawable.bg_circle)
        if (electricSelected) {
            normalSelected = false
        }
        rootView.findViewById<RelativeLayout>(R.id.rlElectric)
            .setBackgroundResource(if (!electricSelected) R.drawable.circle_green else R.drawable.circle_orange)
        // A filter change reloads stations with a loader, without the automatic ongoing-ride
        // check; with no fix yet, nothing is reloaded.
        autoStartPending = false
        showProgress = true
        val location = lastLocation
        if (location != null) {
            loadNearbyStations(LatLng(location.latitude, lastLocation!!.longitude))
        }
    }

    /** Fetch ride-details for a previously known ride id. */
    fun fetchRideDetails(rideId: Long) {
        // RideDetailsCallback receives this fragment and handles the details.
        showLoader(getString(R.string.checking_for_ride_details))
        ApiClient.getApi().getRideDetails(rideId).enqueue(RideDetailsCallback(this))
    }

    /**
     * The connect-fail dialog is the unlock error dialog, with the same try-again and scan-another
     * buttons.
     */
    fun showConnectFailDialog(message: String) {
        showUnlockErrorDialog(getString(R.string.connect_fail), message)
    }

    fun disconnectBle() {
        val bleManager = BleManager.getInstance()
        // Disconnects every device and tears down the BLE manager; bleDevice is cleared so that
        // later flows take the scan path.
        bleManager.disconnectAllDevice()
        bleManager.destroy()
        bleDevice = null
    }

    /**
     * Not guarded by isAdded, unlike showLoader, so it needs hostActivity to have been set.
     */
    fun hideLoader() {
        (hostActivity as DashBoardActivity).hideProgress()
    }

    /** Seconds since midnight UTC, sent as the key of MQTT commands. */
    fun currentUtcSeconds(): Int {
        // Reads the time as HH:mm:ss in UTC and converts it to seconds; for example, 13:05:09
        // gives 13*3600 + 5*60 + 9 = 47109.
        val outputFmt: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
        outputFmt.timeZone = TimeZone.getTimeZone("UTC")
        val parts = outputFmt.format(Date()).split(":")
        val hours = parts[0].toInt() * 3600
        val minutes = parts[1].toInt() * 60 + hours
        return parts[2].toInt() + minutes
    }

    /**
     * Inflates the home layout; the map branch of onViewCreated looks up its views and the child
     * map fragment in it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /** Issues the ride on the server; a non-zero [retry] allows one more attempt on network failure. */
    fun startRide(retry: Int) {
        showLoader(getString(R.string.starting_your_ride_please_wait))
        // With no fix, nothing is requested and the loader stays up.
        if (lastLocation != null) {
            requestStartTime = Date()
            ApiClient.getApi().issueRide(
                mPref.getUserId().toString(),
                cycleId!!,
                lastLocation!!.latitude.toString(),
                lastLocation!!.longitude.toString(),
                lastLocation!!.accuracy.toString()
            ).enqueue(object : Callback<RideIssueResponse> {
                override fun onResponse(call: Call<RideIssueResponse>, response: Response<RideIssueResponse>) {
                    hideLoader()
                    if (response.isSuccessful) {
                        val rideResponse = response.body()!!
                        Log.d("CooRides", "Coo Messages " + "home Ride " + Ilc.mGson.toJson(rideResponse))
                        // On success the ride id, device name and cycle name are stored before the
                        // timer starts, because startRideTimer only runs while ride_id is
                        // non-zero.
                        if (rideResponse.status.equals("success", ignoreCase = true)) {
                            mPref.putLong("ride_id", rideResponse.data!!.id!!)
                            mPref.putString("mac_id", macId!!)
                            // Stored upper-cased with the English locale, so the result does not
                            // depend on the device language.
                            mPref.putString("device_name", cycleId!!.uppercase(Locale.ENGLISH))
                            rideStarted = true
                            needsNearbyRefresh = false
                            logRideEvent(rideResponse.message ?: "Ride started", "ride issue", "success", "server", requestStartTime)
                            startRideTimer()
                            startLocationUpdates()
                            updateRideViews()
                            // The ride's first status is saved locally with an empty power field;
                            // the battery reads during the ride save the real values.
                            val updateMessage = hashMapOf<String, Any>(
                                "altitude" to lastLocation!!.altitude,
                                "latitude" to lastLocation!!.latitude,
                                "longitude" to lastLocation!!.longitude,
                                "device_id" to cycleId!!,
                                "power" to ""
                            )
                            Ilc.localStore().saveVehicleStatus(updateMessage, mPref.prefs.getLong("ride_id", 0L))
                            showToast(rideResponse.message!!)
                        } else {
                            // The server answered but did not issue a ride; its message is shown
                            // and any ride already running is looked up.
                            showToast(rideResponse.message!!)
                            checkOngoingRide()
                        }
                    } else {
                        // An HTTP error restarts location updates and parses the message in the
                        // same two formats as showApiError, with the generic retry text if both
                        // fail.
                        startLocationUpdates()
                        // Null ids become "" so that the event log below never sees null.
                        cycleId = cycleId ?: ""
                        macId = macId ?: ""
                        val errorBody = response.errorBody()!!
                        val startTime = requestStartTime
                        // The body can be read only once, so the second format parses the text read here.
                        var errorText = ""
                        val message: String = try {
                            Ilc.mGson.fromJson(errorBody.charStream().readText().also { errorText = it }, APIError::class.java).message!!
                        } catch (e: Exception) {
                            e.printStackTrace()
                            try {
                                Ilc.mGson.fromJson(errorText, ErrorDto::class.java).message!!
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                getString(R.string.unknow_issue_try_again)
                            }
                        }
                        logRideEvent(message, "ride issue", "fail", "server", startTime)
                        val dialog = showAlertDialog(
                            hostActivity,
                            "Ride Alert",
                            message,
                            getString(R.string.ok),
                            getString(R.string.cancel)
                        )
                        dialog.findViewById<AppCompatButton>(R.id.btnPositiveButton)!!
                            .setDebouncedClickListener(DismissClickListener(dialog))
                        dialog.findViewById<AppCompatButton>(R.id.btnNegativeButton)!!.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<RideIssueResponse>, t: Throwable) {
                    val message = getString(
                        if (t is IOException) R.string.please_check_internet_try_again
                        else R.string.unknow_issue_try_again
                    )
                    // retry 0 means the retry is used up: the error is shown and logged, writes
                    // are switched off, and the unlock scan-success event is replayed. With writes
                    // off, the write callbacks that follow report nothing.
                    if (retry == 0) {
                        hideLoader()
                        startLocationUpdates()
                        showToast(message)
                        logRideEvent(message, "ride issue", "fail", "server", requestStartTime)
                        writeEnabled = false
                        handleUnlock(1)
                    } else {
                        Log.d("CooRides", "Coo Messages " + "home retrying to issue ride")
                        logRideEvent(message + "re trying", "ride issue", "fail", "server", requestStartTime)
                        // The single retry is called with 0, so a second network failure ends
                        // here.
                        startRide(0)
                    }
                }
            })
        }
    }

    /** Shows the paused-ride dialog with a timer running since the pause started. */
    fun showPauseDialog() {
        // Not cancelable by back or outside taps; the only way out is the resume button, handled
        // by ResumeRideClickListener.
        val dialog = AppCompatDialog(hostActivity, R.style.CustomBottomSheetDialogTheme)
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_pause_ride)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val pauseTime = mPref.getLong("pause_time")
        // Time since the stored pause, taken modulo one day, so a pause of 25 h shows 1 h.
        val elapsed = (Date().time - pauseTime) % 86400000
        val hourMillis: Long = 3600000
        val hours = elapsed / hourMillis
        val remainder = elapsed % hourMillis
        val minuteMillis: Long = 60000
        val minutes = remainder / minuteMillis
        val secondMillis: Long = 1000
        val seconds = remainder % minuteMillis / secondMillis
        val sixty: Long = 60
        // The chronometer starts at the elapsed time: a pause 90 s ago gives hours 0, minutes 1
        // and seconds 30, so base = elapsedRealtime - 90000 and the display starts at 1:30.
        dialog.findViewById<Chronometer>(R.id.timerPauseDialog)!!.base =
            SystemClock.elapsedRealtime() -
                (seconds * secondMillis + (minutes * sixty * secondMillis + hours * sixty * sixty * secondMillis)).toInt()
        dialog.findViewById<Chronometer>(R.id.timerPauseDialog)!!.start()
        dialog.findViewById<AppCompatButton>(R.id.btnResumeDialog)!!
            .setDebouncedClickListener(ResumeRideClickListener(dialog, this))
        // The 30-second checks stop while the ride is paused; a successful resume restarts them.
        cancelRideTimer()
        // The dialog is shown only once per flag reset and only to a live activity; when the
        // fragment is detached it is built but never shown.
        if (isAdded && !requireActivity().isFinishing && !pauseDialogShown) {
            dialog.show()
            pauseDialogShown = true
        }
    }

    /**
     * With tryAgain, the positive button is "Try again" and a cancel button is shown; otherwise it
     * is "Call support" alone. RideEndIssueClickListener receives the choice.
     */
    fun showRideEndAlert(message: String?, tryAgain: Boolean) {
        val title = getString(R.string.ride_end_alert)
        val body = message!!
        val positiveText = getString(if (tryAgain) R.string.try_again else R.string.call_support)
        val dialog = showAlertDialog(hostActivity, title, body, positiveText, getString(R.string.cancel))
        dialog.findViewById<AppCompatButton>(R.id.btnPositiveButton)!!
            .setDebouncedClickListener(RideEndIssueClickListener(dialog, tryAgain, this))
        dialog.findViewById<AppCompatButton>(R.id.btnNegativeButton)!!.setOnClickListener { dialog.dismiss() }
        dialog.findViewById<AppCompatButton>(R.id.btnNegativeButton)!!.visibility =
            if (tryAgain) View.VISIBLE else View.GONE
    }

    /**
     * Used for both unlock and connection failures; the positive button retries the connection and
     * the negative one scans another cycle.
     */
    fun showUnlockErrorDialog(title: String, message: String) {
        val dialog = showAlertDialog(
            hostActivity,
            title,
            message,
            getString(R.string.try_again),
            getString(R.string.scan_another)
        )
        dialog.findViewById<AppCompatButton>(R.id.btnPositiveButton)!!
            .setDebouncedClickListener(ConnectClickListener(dialog, this))
        dialog.findViewById<AppCompatButton>(R.id.btnNegativeButton)!!
            .setDebouncedClickListener(ScanAnotherClickListener(dialog, this))
    }

    /**
     * Publish delivery is not tracked; command results arrive as messages on the response topic
     * instead.
     */
    override fun deliveryComplete(token: IMqttDeliveryToken) {}

    /**
     * Skipped while detached, so callbacks arriving after the fragment has left do not touch the
     * activity.
     */
    fun showLoader(message: String) {
        if (isAdded) {
            (hostActivity as DashBoardActivity).showProgress(message)
        }
    }

    /**
     * Every ride-start error is logged as a failed start request with the given start time before
     * the OK-only alert opens.
     */
    fun showRideStartError(message: String, startTime: Date) {
        logRideEvent(message, "ride start request", "fail", "server", startTime)
        val dialog = showAlertDialog(
            hostActivity,
            getString(R.string.ride_start_alert),
            message,
            getString(R.string.ok),
            getString(R.string.cancel)
        )
        dialog.findViewById<AppCompatButton>(R.id.btnPositiveButton)!!
            .setDebouncedClickListener(DismissClickListener(dialog))
        dialog.findViewById<AppCompatButton>(R.id.btnNegativeButton)!!.visibility = View.GONE
    }

    /**
     * Skipped while detached, and any error from the toast itself is swallowed.
     */
    fun showToast(message: String) {
        try {
            if (isAdded) {
                Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A lost connection is not handled here; MQTT commands then run into their 15-second timeout.
     */
    override fun connectionLost(cause: Throwable) {}

    fun startLocationUpdates() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Without fine-location permission this returns silently (0 means granted); the map
            // dot and the updates both stay off.
            if (ContextCompat.checkSelfPermission(hostActivity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                return
            }
        }
        map?.isMyLocationEnabled = true
        // fusedLocationClient is created in the map-ready callback.
        fusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    /** Begins the start-ride unlock flow over BLE. */
    fun startUnlock() {
        // Marks unlock as the pending operation, with a fresh request time and writes enabled,
        // before the BLE flow starts.
        requestStartTime = Date()
        pendingOperation = 1
        showToast("Unlocking cycle")
        showLoader(getString(R.string.connecting_to_the_cycle_please_wait))
        writeEnabled = true
        handleUnlock(26)
    }

    /**
     * Keeps the tapped marker for showStatInfoDialog, which hides its info window before opening a
     * dialog.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        selectedMarker = marker
        marker.showInfoWindow()
        // The info window is already shown, so the map's default handling is not needed.
        return true
    }

    fun startRideTimer() {
        // Without a stored ride the timer is not started, which also ends the loop that onFinish
        // keeps going.
        if (mPref.getLong("ride_id") != 0L) {
            rideTimer.start()
        }
    }

    /**
     * Connection completion needs no action; subscriptions are made per command in the lock and
     * unlock flows.
     */
    override fun connectComplete(reconnect: Boolean, serverUri: String) {}

    fun stopLocationUpdates() {
        val client = fusedLocationClient
        if (client != null) {
            client.removeLocationUpdates(locationCallback)
        }
    }

    /**
     * Stops the 30-second checks; startRideTimer can start them again.
     */
    fun cancelRideTimer() {
        rideTimer.cancel()
    }

    /**
     * Wraps a plain string as a multipart/form-data request part; the listeners use it as
     * createComplaintBody.
     */
    fun createPartFromString(value: String): RequestBody {
        return value.toRequestBody("multipart/form-data".toMediaTypeOrNull())
    }

    /** Writes a command to the cycle and reports the write result for the given operation. */
    fun writeCommand(command: String, op: Int) {
        val bleManager = BleManager.getInstance()
        val device = bleDevice!!
        val bytes = command.toByteArray(Charsets.UTF_8)
        bleManager.write(device, BLE_SERVICE_UUID, BLE_CHARACTERISTIC_UUID, bytes, object : BleWriteCallback() {
            override fun onWriteFailure(exception: BleException) {
                Log.d("CooRides", "Coo Messages " + "home write error " + exception.description)
                // With writeEnabled false, neither write outcome reaches a flow, so the sequence
                // stops after the write.
                if (writeEnabled) {
                    when (op) {
                        1 -> handleUnlock(6)
                        2 -> handleLock(16)
                        3 -> handleVehicleState(6)
                        4 -> handleBatteryStatus(6)
                        5 -> handleResume(6)
                    }
                }
            }

            override fun onWriteSuccess(current: Int, total: Int, data: ByteArray?) {
                // The library's echoed bytes are converted for the log only; the reply itself is
                // fetched afterwards by readResponse.
                Log.d("CooRides", "Coo Messages " + "home write res " + bytesToString(data!!))
                if (writeEnabled) {
                    when (op) {
                        1 -> handleUnlock(5)
                        2 -> handleLock(15)
                        3 -> handleVehicleState(5)
                        4 -> handleBatteryStatus(5)
                        5 -> handleResume(5)
                    }
                }
            }
        })
    }

    /* ── Names the listeners and callbacks in app/ui use for the members above ── */

    /** The same activity as hostActivity, under the name the Java listeners read. */
    lateinit var mContext: FragmentActivity

    /** End-ride retries, counted in pendingRetries. */
    var cycleRetries: Int
        get() = pendingRetries
        set(value) {
            // The listeners' name for the end-ride retry count; reading and writing it uses
            // pendingRetries directly.
            pendingRetries = value
        }

    /**
     * These one-line members forward unchanged to the methods above under the names the listener
     * classes call.
     */
    fun hideProgress() = hideLoader()

    fun dismissProgress() = hideLoader()

    fun showProgressMessage(message: String) = showLoader(message)

    fun showStatus(message: String) = showLoader(message)

    fun showProgress(message: String) = showLoader(message)

    fun handleUnlockState(event: Int) = handleUnlock(event)

    fun handleLockState(event: Int) = handleLock(event)

    fun handleBatteryState(event: Int) = handleBatteryStatus(event)

    fun handleResumeState(event: Int) = handleResume(event)

    fun fetchNearbyCycles(latLng: LatLng) = loadNearbyStations(latLng)

    fun requestLocationUpdates() = startLocationUpdates()

    fun removeLocationUpdates() = stopLocationUpdates()

    fun stopRideTimer() = cancelRideTimer()

    fun loadRideDetails(rideId: Long) = fetchRideDetails(rideId)

    fun updateRideButtons() = updateRideViews()

    fun checkKycRequired() = checkKycStatus()

    fun replaceFragment(fragment: Fragment) = openFragment(fragment)

    fun startUnlockFlow() = startUnlock()

    fun showEndRideAlert(message: String?, tryAgain: Boolean) = showRideEndAlert(message, tryAgain)

    fun createComplaintBody(value: String): RequestBody = createPartFromString(value)

    fun enableBluetooth(op: Int) = startBluetooth(op)

    var deviceId: String?
        get() = cycleId
        set(value) {
            // The listeners' name for cycleId; setting it changes the MQTT topics and the logged
            // device id.
            cycleId = value
        }

    /**
     * The listeners' name for pendingOperation, so a listener can choose which flow
     * sendBleCommand, restartScan and the timeouts drive.
     */
    var operationState: Int
        get() = pendingOperation
        set(value) {
            pendingOperation = value
        }

    /**
     * Lets the listeners clear the pause-dialog guard after the resume dialog closes.
     */
    var isPauseDialogShown: Boolean
        get() = pauseDialogShown
        set(value) {
            pauseDialogShown = value
        }

    /** Set by the app/ui dialog actions while one of their alerts is up. */
    @JvmField
    var isAlertShowing = false

    /** Set by the app/ui start-ride actions while a cycle connection is being made. */
    @JvmField
    var isConnectingCycle = false

    /** The setter the Java BLE read handler uses for readBuffer. */
    fun setReadBuffer(value: String) {
        // Lets the Java read handler fill the same buffer that the read-success branches check.
        readBuffer = value
    }

    /** Logs a ride event whose message carries an extra [detail]. */
    fun logRideEvent(message: String, event: String, status: String, source: String, startTime: Date, detail: String) =
        logRideEvent("$message: $detail", event, status, source, startTime)

    /**
     * Same as the detailed logRideEvent overload, which logs the message as "message: detail".
     */
    fun logEvent(message: String, event: String, status: String, source: String, startTime: Date, detail: String) =
        logRideEvent(message, event, status, source, startTime, detail)

    /**
     * Forwards an event to the flow of the pending operation through sendBleCommand.
     */
    fun sendCommand(event: Int) = sendBleCommand(event)

    /** Scans again for the pending operation. */
    fun restartScan() = scanDevice(pendingOperation)

    /* State the app/ui start-ride and scan callbacks set for their own battery check and scan. */
    @JvmField
    var isCheckingBattery = false

    /**
     * Kept for the start-ride callbacks; nothing in this class reads it.
     */
    @JvmField
    var isBatteryCheckPending = false

    @JvmField
    var batteryReadRequested = false

    /**
     * Kept for the scan callbacks; nothing in this class reads it.
     */
    @JvmField
    var rssiThreshold = 0

    @JvmField
    var cycleName = ""

    /**
     * Another name for restartScan, which scans for the pending operation.
     */
    fun startBleScan() = restartScan()

    /** Passes [event] to the flow of the pending operation. */
    fun sendBleCommand(event: Int) {
        // With -1 or any other value outside 1 to 5, the event is dropped.
        when (pendingOperation) {
            1 -> handleUnlock(event)
            2 -> handleLock(event)
            3 -> handleVehicleState(event)
            4 -> handleBatteryStatus(event)
            5 -> handleResume(event)
        }
    }

    /** Before another cycle is scanned: the old cycle's link is dropped and writes count again. */
    fun prepareForQrScan() {
        // Writes are enabled again and the old link is torn down, so the next cycle is found by a
        // fresh scan instead of reusing bleDevice.
        writeEnabled = true
        disconnectBle()
    }

    /**
     * Builds configured instances and offers static forms of instance methods for Java callers.
     */
    companion object Factory {
        /**
         * The lock's GATT service and its read/write characteristic. They are named nowhere else in
         * the tree; these are the usual serial-over-BLE ones, which the lock stand-in serves.
         */
        const val BLE_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb"
        const val BLE_CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb"

        /** The request code of a launch that needs none. */
        const val NO_REQUEST_CODE = -1

        /**
         * [fragmentType] 1 opens the tariffs with [selectedOption] and [subscription], 2 the
         * account screen, 3 (or anything else) the map.
         */
        @JvmStatic
        fun newInstance(selectedOption: Int, subscription: SubscriptionPlan?, fragmentType: Int): DashBoardFragment {
            // The arguments set here are read back in onCreate under the same keys.
            val fragment = DashBoardFragment()
            val args = Bundle()
            args.putInt("selected_option", selectedOption)
            args.putParcelable("subscription", subscription)
            args.putInt("fragment_type", fragmentType)
            fragment.arguments = args
            return fragment
        }

        /* Static forms the Java listeners call with the fragment as first argument. */

        @JvmStatic
        fun toggleRideType(fragment: DashBoardFragment, normalTap: Boolean) = fragment.toggleRideType(normalTap)

        /**
         * Same toggle as toggleRideType, under the other name the listeners use.
         */
        @JvmStatic
        fun toggleVehicleType(fragment: DashBoardFragment, normalTap: Boolean) = fragment.toggleRideType(normalTap)

        /** The stat circles' info dialogs: 1 calories, 2 CO2, 3 distance. */
        @JvmStatic
        fun trackRideEvent(fragment: DashBoardFragment, type: Int) = fragment.showStatInfoDialog(type)

        /**
         * Like trackRideEvent, these three names all open the stat info dialog for the given type.
         */
        @JvmStatic
        fun handleAction(fragment: DashBoardFragment, type: Int) = fragment.showStatInfoDialog(type)

        @JvmStatic
        fun setFilter(fragment: DashBoardFragment, type: Int) = fragment.showStatInfoDialog(type)

        @JvmStatic
        fun selectVehicle(fragment: DashBoardFragment, type: Int) = fragment.showStatInfoDialog(type)

        /**
         * Static forms that take the fragment as the first argument and forward to its instance
         * methods.
         */
        @JvmStatic
        fun showApiError(fragment: DashBoardFragment, errorBody: ResponseBody) = fragment.showApiError(errorBody)

        @JvmStatic
        fun endRide(fragment: DashBoardFragment) = fragment.endRide()

        @JvmStatic
        fun onRideRequestError(fragment: DashBoardFragment, errorBody: ResponseBody, deviceId: String) =
            fragment.onRideRequestError(errorBody, deviceId)

        @JvmStatic
        fun bytesToString(fragment: DashBoardFragment, data: ByteArray): String = fragment.bytesToString(data)

        @JvmStatic
        fun logRideEvent(
            fragment: DashBoardFragment, message: String, event: String, status: String, source: String, startTime: Date
        ) = fragment.logRideEvent(message, event, status, source, startTime)

        /** A first attempt: one more is allowed on a network failure. */
        @JvmStatic
        fun startRide(fragment: DashBoardFragment) = fragment.startRide(1)

        /** The ride-end alert; [tryAgain] offers another end request instead of calling support. */
        @JvmStatic
        fun showCycleErrorDialog(fragment: DashBoardFragment, message: String, tryAgain: Boolean) =
            fragment.showRideEndAlert(message, tryAgain)

        /** The ride-start alert, logged against the current request. */
        @JvmStatic
        fun showErrorMessage(fragment: DashBoardFragment, message: String) =
            fragment.showRideStartError(message, fragment.requestStartTime)

        @JvmStatic
        fun showError(fragment: DashBoardFragment, message: String) =
            fragment.showRideStartError(message, fragment.requestStartTime)
    }
}

/** The battery formula tells cycles apart by their vehicle type. */
private val Vehicle.batteryType: String?
    get() = vehicleType

/**
 * Lets loadNearbyStations call createIcon on the imported marker factory; it forwards all four
 * arguments to createMarkerIcon unchanged.
 */
private fun GpsChecker.MarkerIconFactory.createIcon(
    station: Station, activity: FragmentActivity, isSelected: Boolean, isGreenCode: Boolean
) = createMarkerIcon(station, activity, isSelected, isGreenCode)
