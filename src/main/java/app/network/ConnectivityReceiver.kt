/*
 * Turns system connectivity broadcasts into state updates. The intent filter admits only
 * CONNECTIVITY_ACTION. Each matching broadcast is logged, and the current state read from
 * connectivityManager is passed to BaseReceiver's notifyState.
 */
package app.network

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.logging.Logger
import app.tasks.ConnectionCallback

class ConnectivityReceiver(context: Context, callback: ConnectionCallback) : BaseReceiver(context, callback) {

    val connectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun createIntentFilter(): IntentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

    /**
     * Computed again on every read rather than cached, so it always reflects the manager's state
     * at that moment.
     */
    override val networkState: Any
        get() = NetworkState.getState(connectivityManager)

    override fun onReceive(intent: Intent) {
        // Checked again here even though the filter already admits only this action.
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            Logger.get().log(NetworkState.TAG, "Network broadcast received")
            notifyState(NetworkState.getState(connectivityManager))
        }
    }
}
