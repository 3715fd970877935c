/*
 * Turns BLE connection events into DashBoardFragment calls, with the state given at construction
 * choosing the handler: 1 unlock, 2 lock, 3 vehicle, 4 battery, 5 resume. On disconnect it hides
 * progress, drops all connections and, during a ride, shows a toast.
 */
package `in`.quavovel.zalbevex.fragments

import android.bluetooth.BluetoothGatt
import `in`.quavovel.zalbevex.R
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

internal class BleConnectionCallback(
    private val state: Int,
    private val fragment: DashBoardFragment
) : BleGattCallback() {
    /**
     * Handlers get code 4, except lock, which gets 14.
     */
    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException) {
        // A state outside 1 to 5 matches no branch, so the failure is ignored.
        when (state) {
            1 -> fragment.handleUnlockState(4)
            2 -> fragment.handleLockState(14)
            3 -> fragment.handleVehicleState(4)
            4 -> fragment.handleBatteryState(4)
            5 -> fragment.handleResumeState(4)
        }
    }

    /**
     * Handlers get code 3, except lock, which gets 13.
     */
    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
        when (state) {
            1 -> fragment.handleUnlockState(3)
            2 -> fragment.handleLockState(13)
            3 -> fragment.handleVehicleState(3)
            4 -> fragment.handleBatteryState(3)
            5 -> fragment.handleResumeState(3)
        }
    }

    /**
     * Acts only while added. During a ride, reconnection is tried only when the disconnect
     * did not come from the user.
     */
    override fun onDisConnected(fromUser: Boolean, bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
        // The isAdded guard matters because getString on a fragment that is not attached throws
        // IllegalStateException.
        if (fragment.isAdded) {
            fragment.hideProgress()
            val bleConnectionManager = BleManager.getInstance()
            // Every device is disconnected before the ride check, so this happens even when no
            // ride is running.
            bleConnectionManager.disconnectAllDevice()
            if (fragment.rideStarted) {
                if (fromUser) {
                    fragment.showToast(fragment.getString(R.string.bluetooth_disconnected))
                } else {
                    // Only the non-user branch also disconnects fragment.bleDevice; both branches
                    // show the same toast.
                    bleConnectionManager.disconnect(fragment.bleDevice)
                    fragment.showToast(fragment.getString(R.string.bluetooth_disconnected))
                }
            }
        }
    }

    /**
     * Nothing is done when a connection attempt starts.
     */
    override fun onStartConnect() {
    }
}
