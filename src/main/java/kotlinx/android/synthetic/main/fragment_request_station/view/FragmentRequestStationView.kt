package kotlinx.android.synthetic.main.fragment_request_station.view

import android.view.View
import `in`.quavovel.zalbevex.R

// The views of fragment_request_station that RegistrationFragment reaches as properties of its root
// view: what the Kotlin Android Extensions plugin (removed in Kotlin 1.8) generated for this layout.

val View.drawerIcon: View get() = findViewById<View>(R.id.drawerIcon)!!

val View.btnSubmit: View get() = findViewById<View>(R.id.btnSubmit)!!
