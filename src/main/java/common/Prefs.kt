/*
 * Top-level Kotlin wrappers over AppPrefs that add no logic of their own.
 */
package common

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import app.parking.PreferenceStore
import prefs.AppPrefs

/** Kotlin view of the shared store in [AppPrefs.store]; assigning it replaces that store. */
var mPref: PreferenceStore
    get() = AppPrefs.store
    set(value) {
        // Every caller of AppPrefs.store, Java or Kotlin, sees the new store.
        AppPrefs.store = value
    }

/** Kotlin form of [AppPrefs.buildDialog]: shows the app's alert dialog and returns it. */
fun showAlertDialog(context: Context, title: String, message: String, positiveText: String, negativeText: String): AppCompatDialog =
    AppPrefs.buildDialog(context, title, message, positiveText, negativeText)
