/*
 * Gives the map a custom info window for each station marker. The window is inflated from a layout
 * and filled from the StationInfo stored as the marker's tag. Its directions icon opens a map view
 * intent for the station. The shown name comes from the local database when a matching row exists,
 * and the counts fall back across several StationInfo properties.
 */
package app.parking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.RemoteException
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException
import prefs.AppPrefs
import app.stations.StationInfo
import `in`.quavovel.zalbevex.Ilc
import `in`.quavovel.zalbevex.R
import java.util.Locale

class InfoWindowAdapter(val context: Context) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View {
        val view = (context as Activity).layoutInflater
                .inflate(R.layout.map_custom_infowindow, null)

        // RemoteException is checked, so it is rethrown wrapped in the unchecked
        // RuntimeRemoteException.
        val markerTag: Any? = try {
            marker.tag
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // Every marker given to this adapter must carry a StationInfo tag; a null or different tag
        // makes this cast throw.
        val parkingLot: StationInfo = markerTag as StationInfo
        val tvParkingLotName = view.findViewById<AppCompatTextView>(R.id.tvParkingLotName)
        val tvDistance = view.findViewById<AppCompatTextView>(R.id.tvDistance)
        val tvCycleCount = view.findViewById<AppCompatTextView>(R.id.tvCycleCount) as TextView
        val tvECycle=view.findViewById<AppCompatTextView>(R.id.tvECycle) as TextView
        val tvDocks = view.findViewById<AppCompatTextView>(R.id.tvDocks)
        val imgRoute = view.findViewById<AppCompatImageView>(R.id.direction)
        imgRoute.setDebouncedClickListener {
            val format = "http://maps.google.com/maps?daddr=%f,%f (%s)"
            // Locale.ENGLISH keeps the decimal point a dot whatever the device language, e.g.
            // "12.971600,77.594600 (name)".
            val uri = String.format(Locale.ENGLISH, format, parkingLot.latitude, parkingLot.longitude, parkingLot.name)
            val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri))
            context.startActivity(intent)
        }

        //Get parking lot locale name from table
        val dbHandler = Ilc.database
        // The name falls back to info when name is null; info!! throws if both are null.
        var parkingLotLocalName = parkingLot.name ?: parkingLot.info!!
        val parkingLotCursor = dbHandler.db.query(dbHandler.tableName,
                arrayOf("name", "name_kn"), "parking_lot_id=?", arrayOf(parkingLot.key!!), null, null, null, null)
        parkingLotCursor.moveToFirst()

        // If no row matches, the fallback name stays. Otherwise column 1 (name_kn) is used when
        // the saved language is "kn", and column 0 (name) for any other language.
        if (parkingLotCursor.count > 0) {
            parkingLotLocalName = if (AppPrefs.getInstance().getLanguage() == "kn")
                parkingLotCursor.getString(1)
            else
                parkingLotCursor.getString(0)
        }
        parkingLotCursor.close()

        tvParkingLotName.text = parkingLotLocalName
        // Uses the default locale and one decimal, e.g. 3.456 becomes "3.5 kms"; distance!! throws
        // when it is null.
        tvDistance.text = String.format("%.1f kms", parkingLot.distance!!)

        val c = parkingLot.cycleCount
        val e = parkingLot.eCycleCount
        // availableVehicles, then availableVechiles, is shown only when both cycleCount and
        // eCycleCount are null. For example, cycleCount null with eCycleCount 4 shows "0" here and
        // "4" for e-cycles.
        val countText = if (c == null && e == null) {
            (parkingLot.availableVehicles ?: parkingLot.availableVechiles)?.toString() ?: "0"
        } else {
            c?.toString() ?: "0"
        }
        // Display Cycle count
        tvCycleCount.text = countText

        // Display eBike count
        tvECycle.text = e?.toString() ?: "0"

        // Display Docks
        tvDocks.text=parkingLot.availableSlots.toString()

        return view
    }

    /**
     * getInfoWindow never returns null, so the map uses that view and these contents are not
     * shown.
     */
    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
