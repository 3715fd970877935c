/*
 * Builds the dialogs the ride screens show, mostly through AppPrefs.buildDialog, whose layout
 * supplies btnPositiveButton and btnNegativeButton for each method to wire with debounced
 * listeners. showLogin, showPaymentOrKycDialog and showAccountStatus pick a dialog from the user's
 * state and may hand off to showKycDialog or showSubscriptionAlert. Shared state lives in
 * AppPrefs: the stored user_status, ignore_date and minimum_balance values, and the dialogShowing
 * flag that stops the subscription reminder from opening over itself. The companion object is
 * itself a DialogHelper, so one stateless instance serves every caller.
 */
package app.parking

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import app.account.UserResponse
import app.models.vehicle.Vehicle
import app.subscription.VehicleRate
import app.ui.AppIssueFragment
import app.ui.CycleIssueFragment
import app.ui.RideIssueFragment
import app.ui.listeners.DateFormats
import `in`.quavovel.zalbevex.R
import `in`.quavovel.zalbevex.activities.AadharKycActivity
import `in`.quavovel.zalbevex.activities.LoginActivity
import `in`.quavovel.zalbevex.activities.DashBoardActivity
import `in`.quavovel.zalbevex.activities.PaymentsActivity
import prefs.AppPrefs
import java.util.Date

/**
 * The ride screens' dialogs (KYC, wallet, account status, stats info, issue menu, tariff).
 * Java reaches them through [dialogs]; Kotlin calls them on the class.
 */
class RideDialogs private constructor() {

    /**
     * Open and stateless; the companion object extends it so the methods are available on
     * RideDialogs without creating an instance.
     */
    open class DialogHelper {

        /**
         * Before the account screen. Signed out (no stored user): asks the user to log in, and
         * "Login" opens the login screen. Signed in without KYC: the KYC prompt.
         */
        fun showLogin(activity: FragmentActivity, user: UserResponse?, launcher: ActivityResultLauncher<Intent>) {
            // A non-null user goes to the KYC prompt with type 0, so declining it here stores
            // nothing and it may be offered again.
            if (user != null) {
                showKycDialog(activity, user, 0, launcher)
                return
            }
            val dialog = AppPrefs.buildDialog(
                activity, activity.getString(R.string.title_activity_login), activity.getString(R.string.login_required_message),
                activity.getString(R.string.title_activity_login), activity.getString(R.string.cancel)
            )
            // The !! throws a NullPointerException if the built dialog lacks this id; every method
            // here relies on buildDialog's layout providing both buttons.
            dialog.findViewById<View>(R.id.btnPositiveButton)!!.setDebouncedClickListener {
                dialog.dismiss()
                // The login screen is started with a plain startActivity, not through the
                // launcher, so no result comes back to the caller.
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            }
            dialog.findViewById<View>(R.id.btnNegativeButton)!!.setDebouncedClickListener { dialog.dismiss() }
        }

        /**
         * Asks the user to complete KYC; "Complete KYC" opens the Aadhaar KYC screen through
         * [launcher]. type -1 is the automatic prompt on the dashboard: declining it stores
         * show_kyc_dialog = false so it is not offered again.
         */
        fun showKycDialog(activity: FragmentActivity, user: UserResponse?, type: Int, launcher: ActivityResultLauncher<Intent>) {
            val dialog = AppPrefs.buildDialog(
                activity, activity.getString(R.string.kyc_alert), activity.getString(R.string.lets_start_with_kyc),
                activity.getString(R.string.complete_kyc), activity.getString(R.string.cancel)
            )
            dialog.findViewById<View>(R.id.btnPositiveButton)!!.setDebouncedClickListener {
                dialog.dismiss()
                // Launched through the caller's launcher so that the calling screen receives the
                // KYC screen's result.
                launcher.launch(Intent(activity, AadharKycActivity::class.java))
            }
            val negative = dialog.findViewById<View>(R.id.btnNegativeButton)!!
            // Only type -1 gets the remembering action; any other type, such as 0 from showLogin,
            // just closes the dialog.
            if (type == -1) {
                negative.setDebouncedClickListener(DismissKycDialogAction(dialog))
            } else {
                negative.setDebouncedClickListener { dialog.dismiss() }
            }
        }

        /**
         * For a user who may not ride yet: without KYC the KYC prompt; with KYC done and the wallet
         * below the minimum the recharge prompt; else the account is inactive, and that is said.
         */
        fun showPaymentOrKycDialog(activity: FragmentActivity, user: UserResponse, type: Int, launcher: ActivityResultLauncher<Intent>) {
            if (!user.user.isKycCompleted) {
                showKycDialog(activity, user, type, launcher)
                return
            }
            // minimum_balance defaults to 0 when it was never stored, so with no stored value any
            // non-negative balance counts as enough.
            val minimum = AppPrefs.store.prefs.getLong("minimum_balance", 0L)
            // A missing account counts as balance 0.0. Example: with minimum 50, a balance of 20.0
            // falls through to the recharge prompt, while 50.0 or more means money is not the
            // reason and the account is reported inactive.
            if ((user.account?.balance ?: 0.0) >= minimum) {
                val dialog = AppPrefs.buildDialog(
                    activity, activity.getString(R.string.alert), activity.getString(R.string.your_account_is_inactive),
                    activity.getString(R.string.ok), activity.getString(R.string.cancel)
                )
                dialog.findViewById<View>(R.id.btnPositiveButton)!!.setDebouncedClickListener { dialog.dismiss() }
                // Hiding the negative button leaves OK as the notice's only button.
                dialog.findViewById<View>(R.id.btnNegativeButton)!!.visibility = View.GONE
                return
            }
            // recharge_to_ride is filled with the rupee symbol and then the minimum as text, so a
            // minimum of 50 fills in "50".
            val message = String.format(
                activity.getString(R.string.recharge_to_ride), activity.getString(R.string.rupee_symbol), minimum.toString()
            )
            val dialog = AppPrefs.buildDialog(
                activity, activity.getString(R.string.recharge_alert), message,
                activity.getString(R.string.add_money), activity.getString(R.string.cancel)
            )
            dialog.findViewById<View>(R.id.btnPositiveButton)!!.setDebouncedClickListener {
                dialog.dismiss()
                val intent = Intent(activity, PaymentsActivity::class.java)
                // Type and fragment_id 1 open the wallet recharge.
                intent.putExtra("type", 1)
                intent.putExtra("fragment_id", 1)
                intent.putExtra("dash_board", true)
                // The balance travels as a string: a missing account sends "0" from the Int
                // fallback, while a balance of 120.5 sends "120.5".
                intent.putExtra("balance", (user.account?.balance ?: 0).toString())
                activity.startActivity(intent)
            }
            dialog.findViewById<View>(R.id.btnNegativeButton)!!.setDebouncedClickListener { dialog.dismiss() }
        }

        /**
         * After a user update. A change of the account's active state since the last update is
         * announced; on the first update of a screen ([alreadyShown] false) the subscription
         * reminder is shown when the server asks for it and the user has not declined it today.
         */
        fun showAccountStatus(activity: FragmentActivity, user: UserResponse, alreadyShown: Boolean) {
            val store = AppPrefs.store
            val active = user.user.isActive
            // user_status is read with the current state as its default, so when nothing is stored
            // yet no change is detected and nothing is announced; the check runs only on updates
            // after the screen's first.
            if (alreadyShown && store.getBoolean("user_status", active) != active) {
                val dialog = AppPrefs.buildDialog(
                    activity, activity.getString(R.string.alert),
                    activity.getString(if (active) R.string.your_account_is_active else R.string.your_account_is_inactive),
                    activity.getString(R.string.ok), activity.getString(R.string.cancel)
                )
                dialog.findViewById<View>(R.id.btnPositiveButton)!!.setDebouncedClickListener { dialog.dismiss() }
                dialog.findViewById<View>(R.id.btnNegativeButton)!!.visibility = View.GONE
            }
            // Stored on every call, including the first, so the next update compares against this
            // one.
            store.putBoolean("user_status", active)
            // Today's compact date parsed as a number, compared with ignore_date; getLongOrZero
            // turns a never-set ignore_date into 0, which does not match a parsed date, so the
            // reminder stays eligible.
            val today = DateFormats.compactDateFormat.format(Date()).toLong()
            // dialogShowing keeps the reminder away while another dialog has set the flag;
            // showSubscriptionAlert sets it just before showing and clears it on dismiss.
            if (!alreadyShown && !AppPrefs.dialogShowing && user.user.showSubscriptionAlert &&
                store.getLongOrZero("ignore_date") != today
            ) {
                showSubscriptionAlert(activity, user)
            }
        }

        /** The subscription reminder: repeat the plan, change it, or decline for today. */
        fun showSubscriptionAlert(activity: FragmentActivity, user: UserResponse) {
            // Built directly instead of through buildDialog because it needs its own layout with
            // three buttons.
            val dialog = AppCompatDialog(activity, R.style.alert_dialog_style)
            dialog.supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_subscription_alert)
            // Not cancelable, so the back key and touches outside do not close it.
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.tvAlertTitle)!!.text =
                activity.getString(R.string.subscription_days_left, user.user.subscriptionDaysRemain)
            dialog.findViewById<TextView>(R.id.tvAlertMessage)!!.text = user.user.subscriptionAlertMessage
            dialog.findViewById<View>(R.id.btnRepeatPlan)!!.setDebouncedClickListener(RepeatPlanAction(dialog, activity))
            dialog.findViewById<View>(R.id.btnChangePlan)!!.setDebouncedClickListener(ChangePlanAction(dialog, activity, user))
            dialog.findViewById<View>(R.id.btnWontSave)!!.setDebouncedClickListener(WontSaveAction(dialog, activity))
            // Cleared on any dismissal, whichever path closes the dialog, so a later update is not
            // blocked by a stale flag.
            dialog.setOnDismissListener { AppPrefs.dialogShowing = false }
            // Set before show so that a second showAccountStatus call arriving while this dialog
            // is open is refused by its dialogShowing check.
            AppPrefs.dialogShowing = true
            dialog.show()
        }

        /** Explains one of the dashboard's stat circles: 1 calories, 2 CO2 saved, 3 distance. */
        fun showInfoDialog(type: Int, activity: FragmentActivity, user: UserResponse) {
            val profile = user.profile
            // Any type other than 1 or 2 falls through to the distance text.
            val (title, message) = when (type) {
                // totalCalBurnt is divided by 1000 before formatting, so 2500.0 reaches
                // formatNumber as 2.5; a missing profile gives 0.0.
                1 -> R.string.info_calories_title to String.format(
                    activity.getString(R.string.info_calories_message), AppPrefs.formatNumber((profile?.totalCalBurnt ?: 0.0) / 1000)
                )
                2 -> R.string.info_co2_title to String.format(
                    activity.getString(R.string.info_co2_message), AppPrefs.formatNumber(profile?.totalCo2EmissionSaved ?: 0.0)
                )
                else -> R.string.info_distance_title to String.format(
                    activity.getString(R.string.info_distance_message), AppPrefs.formatNumber(profile?.totalKmRidden ?: 0.0)
                )
            }
            val dialog = AppPrefs.buildDialog(
                activity, activity.getString(title), message, activity.getString(R.string.ok), activity.getString(R.string.cancel)
            )
            dialog.findViewById<View>(R.id.btnPositiveButton)!!.setDebouncedClickListener { dialog.dismiss() }
            dialog.findViewById<View>(R.id.btnNegativeButton)!!.visibility = View.GONE
        }

        /**
         * The home screen's help menu: the issue screens, each opened in the dashboard's
         * container. App and unlock/lock issues offer the city's helplines (within its operating
         * hours); a cycle issue (issue_type 1) or misuse (issue_type 2) is reported as a complaint.
         */
        fun showIssueDialog(activity: FragmentActivity) {
            // The array order fixes the index used below: 0 app, 1 unlock/lock, 2 cycle, 3 misuse.
            val issues = arrayOf(
                activity.getString(R.string.app_issue), activity.getString(R.string.unlock_lock_issue),
                activity.getString(R.string.cycle_issue), activity.getString(R.string.report_misuse)
            )
            AlertDialog.Builder(activity, R.style.alert_dialog_style)
                .setTitle(R.string.select_issue)
                .setItems(issues) { dialog, which ->
                    dialog.dismiss()
                    val screen = when (which) {
                        0 -> AppIssueFragment()
                        1 -> RideIssueFragment()
                        else -> CycleIssueFragment().apply {
                            // Maps the menu index to issue_type: index 2 gives 1 and index 3 gives
                            // 2.
                            arguments = Bundle().apply { putInt("issue_type", if (which == 2) 1 else 2) }
                        }
                    }
                    (activity as DashBoardActivity).showFragment(screen)
                }
                .show()
        }

        /**
         * Shows the vehicle and its tariff before the unlock. "Unlock" closes the dialog and
         * starts the unlock through [onUnlock]; "Cancel" only closes it.
         */
        fun showTariffDialog(vehicle: Vehicle, rate: VehicleRate?, activity: FragmentActivity, onUnlock: ClickCallback) {
            // The first non-null of number plate, registration number and serial names the
            // vehicle; with none of them an empty string is shown.
            val number = vehicle.numberPlate ?: vehicle.registrationNo ?: vehicle.serial ?: ""
            var message = String.format(activity.getString(R.string.tariff_vehicle), number)
            // Without a rate only the vehicle line is shown. With a charge of 10.0 per 30 minutes,
            // the second line receives "10.0" and "30" after the rupee symbol.
            if (rate != null) {
                message += "\n" + String.format(
                    activity.getString(R.string.tariff_message), activity.getString(R.string.rupee_symbol),
                    rate.additionalCharge.toString(), rate.additionalTime.toString()
                )
            }
            val dialog = AppPrefs.buildDialog(
                activity, activity.getString(R.string.tariff_title), message,
                activity.getString(R.string.unlock), activity.getString(R.string.cancel)
            )
            dialog.findViewById<View>(R.id.btnPositiveButton)!!.setDebouncedClickListener {
                // The dialog closes before onClick runs, so the unlock starts with the tariff
                // dialog already gone.
                dialog.dismiss()
                onUnlock.onClick()
            }
            dialog.findViewById<View>(R.id.btnNegativeButton)!!.setDebouncedClickListener { dialog.dismiss() }
        }
    }

    companion object : DialogHelper() {
        @JvmField
        val dialogs: Companion = this
    }
}
