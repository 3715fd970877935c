package kotlinx.android.synthetic.main.fragment_ride.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import `in`.quavovel.zalbevex.R

// The views of fragment_ride that RideFragment reaches as properties of its root view: what the
// Kotlin Android Extensions plugin (removed in Kotlin 1.8) generated for this layout.

val View.drawerIcon: ImageView get() = findViewById<ImageView>(R.id.drawerIcon)!!

val View.tvCycleNumber: TextView get() = findViewById<TextView>(R.id.tvCycleNumber)!!

val View.tvRideDate: TextView get() = findViewById<TextView>(R.id.tvRideDate)!!

val View.tvRideNo: TextView get() = findViewById<TextView>(R.id.tvRideNo)!!

val View.tvRideStartTime: TextView get() = findViewById<TextView>(R.id.tvRideStartTime)!!

val View.tvRideEndTime: TextView get() = findViewById<TextView>(R.id.tvRideEndTime)!!

val View.tvRideTime: TextView get() = findViewById<TextView>(R.id.tvRideTime)!!

val View.tvRideCharge: TextView get() = findViewById<TextView>(R.id.tvRideCharge)!!

val View.tvPauseCharge: TextView get() = findViewById<TextView>(R.id.tvPauseCharge)!!

val View.tvSubTotal: TextView get() = findViewById<TextView>(R.id.tvSubTotal)!!

val View.tvCashPaid: TextView get() = findViewById<TextView>(R.id.tvCashPaid)!!

val View.tvTotalPaid: TextView get() = findViewById<TextView>(R.id.tvTotalPaid)!!

val View.tvBeforeTax: TextView get() = findViewById<TextView>(R.id.tvBeforeTax)!!

val View.tvCGST: TextView get() = findViewById<TextView>(R.id.tvCGST)!!

val View.tvSGST: TextView get() = findViewById<TextView>(R.id.tvSGST)!!

val View.trDiscount: View get() = findViewById<View>(R.id.trDiscount)!!

val View.trRefund: View get() = findViewById<View>(R.id.trRefund)!!

val View.trECashPaid: View get() = findViewById<View>(R.id.trECashPaid)!!

val View.llTaxes: View get() = findViewById<View>(R.id.llTaxes)!!

val View.btnShare: View get() = findViewById<View>(R.id.btnShare)!!
