/*
 * Runs the OTP verification screen. It takes the mobile number from the fragment arguments, starts
 * a 60-second resend countdown and uses the SMS Retriever API to wait for a text whose first
 * six-digit run is filled into the OTP field and submitted. verifyOtp validates the field,
 * unregisters the SMS receiver, shows a non-cancelable progress dialog and hands the verification
 * call to VerifyOtpCallback. onCreate must run before onViewCreated because it sets mContext, and
 * the timer and receiver read rootView, which is only assigned in onViewCreated.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import prefs.AppPrefs
import app.parking.ClickHelper
import app.parking.PreferenceStore
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.snackbar.Snackbar
import `in`.quavovel.zalbevex.R
import `in`.quavovel.zalbevex.activities.DashBoardActivity
import `in`.quavovel.zalbevex.activities.LoginActivity
import zalbevex.ApiClient

class AuthFragment : Fragment() {

    /**
     * Read from the "mobile" argument; verifyOtp dereferences it with !!, so a missing argument
     * throws there rather than here.
     */
    @JvmField
    var mobileNumber: String? = null
    /**
     * The host activity, captured in onCreate; it registers the receiver, owns the progress dialog
     * and is finished on navigation.
     */
    lateinit var mContext: FragmentActivity
    /**
     * The timer ticks and the SMS receiver look up views through this, so they must not fire
     * before onViewCreated assigns it.
     */
    lateinit var rootView: View
    private var progressDialog: AppCompatDialog? = null
    /**
     * Records whether smsReceiver has already been unregistered, so verifyOtp and onDestroy do not
     * each unregister the same registration.
     */
    private var receiverUnregistered = false

    /**
     * Caches the view found by findResendButton; it is cleared in onDestroyView so a recreated
     * layout never gets a detached button.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * JvmStatic forwarders that let Java code call these instance methods as static ones on the
     * class.
     */
    companion object {
        @JvmStatic
        fun verifyOtp(fragment: AuthFragment) = fragment.verifyOtp()

        @JvmStatic
        fun navigateToDashboard(fragment: AuthFragment) = fragment.navigateToDashboard()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mobileNumber = arguments?.getString("mobile")
        mContext = requireActivity()
        // Publishes a shared PreferenceStore for this activity through AppPrefs.store, which other
        // code reads.
        AppPrefs.store = PreferenceStore.getInstance(mContext)
    }

    /**
     * Counts down 60000 ms and ticks every 1000 ms.
     */
    @JvmField
    val resendTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Example: 59400 ms left gives 59 s, which is 0 minutes and 59 seconds, shown as
            // "00:59"; the first tick at 60000 ms shows "01:00".
            val totalSeconds = (millisUntilFinished / 1000).toInt()
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            rootView.findViewById<AppCompatTextView>(R.id.tvTimer).text =
                String.format("%02d:%02d", minutes, seconds)
        }
        override fun onFinish() {
            // Reveals the resend button that onViewCreated hid, once the countdown ends.
            rootView.findViewById<AppCompatButton>(R.id.btnResend).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!receiverUnregistered) {
            mContext.unregisterReceiver(smsReceiver)
        }
        // Stops further ticks so they do not write into a destroyed view.
        resendTimer.cancel()
        dismissProgress()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verify_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        mContext.setTitle(R.string.verify_otp)
        (mContext as LoginActivity).supportActionBar?.hide()

        // A new receiver registration follows below each time a view is created, so the flag
        // starts cleared again.
        receiverUnregistered = false

        resendTimer.start()

        val client = SmsRetriever.getClient(mContext)
        // Starts waiting for a matching SMS; the result arrives as an SMS_RETRIEVED_ACTION
        // broadcast handled by smsReceiver.
        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
        }

        val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Only a sender holding the retriever's SEND permission (Play services) reaches it.
        mContext.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null)

        var oVerifyOTPLoginBtn = rootView.findViewById<AppCompatButton>(R.id.btnVerifyOTP)
        // Taps on the verify button go through a debounced PageClickListener.
        ClickHelper.setDebouncedClickListener(oVerifyOTPLoginBtn, PageClickListener(this))

        oVerifyOTPLoginBtn = findResendButton(R.id.btnResend) as AppCompatButton
        // The resend button stays hidden until the countdown finishes.
        oVerifyOTPLoginBtn.visibility = View.GONE
        oVerifyOTPLoginBtn = findResendButton(R.id.btnResend) as AppCompatButton
        // Taps on the resend button are handled by OtpResendListener.
        ClickHelper.setDebouncedClickListener(oVerifyOTPLoginBtn, OtpResendListener(this))
    }

    /**
     * Builds the dialog only on the first call and reuses it afterwards, changing only its text.
     * It cannot be cancelled by back or an outside touch while the request runs.
     */
    fun showProgress(message: String) {
        if (progressDialog == null) {
            progressDialog = AppCompatDialog(mContext, R.style.CustomBottomSheetDialogTheme).apply {
                supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.custom_progress_dialog)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                findViewById<AppCompatTextView>(R.id.tvProgressText)!!.text = message
            }
        } else {
            progressDialog!!.findViewById<AppCompatTextView>(R.id.tvProgressText)!!.text = message
        }
        progressDialog!!.show()
    }

    fun dismissProgress() {
        // Skips dismissal while the activity is finishing.
        if (!mContext.isFinishing) {
            progressDialog?.dismiss()
        }
    }

    private val smsReceiver = object : BroadcastReceiver() {
        // Matches the first six consecutive digits. "Code 123456 for login" gives "123456", and a
        // longer run such as "1234567" gives "123456".
        private val otpPattern = Regex("\\d{6}")

        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                // A broadcast without extras is ignored.
                val extras = intent.extras ?: return
                val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status
                when (status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        val message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                        // If no six-digit run is found, the field is left unchanged and nothing is
                        // submitted.
                        val otp = otpPattern.find(message)?.value
                        if (otp != null) {
                            resendTimer.cancel()
                            rootView.findViewById<AppCompatEditText>(R.id.etOTP).setText(otp)
                            if (rootView.findViewById<AppCompatEditText>(R.id.etOTP).length() > 0) {
                                verifyOtp()
                            }
                        }
                    }
                    CommonStatusCodes.TIMEOUT -> {
                        // Timeout only asks the user to type the code; other status codes are
                        // ignored.
                        Snackbar.make(rootView, getString(R.string.enter_otp_manually), Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    fun verifyOtp() {
        val otp = rootView.findViewById<AppCompatEditText>(R.id.etOTP).text.toString()
        var cancel = false
        var focusView: View? = null

        if (TextUtils.isEmpty(otp)) {
            rootView.findViewById<AppCompatEditText>(R.id.etOTP).error = getString(R.string.enter_otp_manually)
            focusView = rootView.findViewById<AppCompatEditText>(R.id.etOTP)
            cancel = true
        }
        if (otp.length != 6) {
            rootView.findViewById<AppCompatEditText>(R.id.etOTP).error = getString(R.string.error_invalid_otp)
            focusView = rootView.findViewById<AppCompatEditText>(R.id.etOTP)
            cancel = true
        }

        if (cancel) {
            focusView?.requestFocus()
        } else {
            // Unregisters before the request, so a later SMS cannot start a second verification.
            if (!receiverUnregistered) {
                mContext.unregisterReceiver(smsReceiver)
            }
            receiverUnregistered = true

            showProgress(getString(R.string.verifying_otp_please_wait))

            // The response is handled by VerifyOtpCallback, which receives this fragment.
            val call = ApiClient.instance.createApi().verifyOtp(mobileNumber!!, otp)

            call.enqueue(VerifyOtpCallback(this))
        }
    }

    fun navigateToDashboard() {
        startActivity(Intent(mContext, DashBoardActivity::class.java))
        // Finishing the host activity removes the login screen from the back stack.
        mContext.finish()
    }

    /**
     * Returns the cached view, or looks it up in the fragment's current view and caches it. Before
     * a view exists, it returns null and caches nothing.
     */
    fun findResendButton(i: Int): View? {
        val resendId = R.id.btnResend
        return viewCache[resendId] ?: run {
            val found = view?.findViewById<View>(resendId)
            if (found != null) {
                viewCache[resendId] = found
            }
            found
        }
    }
}
