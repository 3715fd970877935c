/*
 * Adapts a Kotlin lambda to DebouncedClickListener, discarding whatever the lambda returns and
 * handing back Unit in its place.
 */
package app.parking

import android.view.View

/**
 * Kotlin form of [ClickHelper.setDebouncedClickListener]: replaces the view's click listener
 * with one that ignores repeat clicks within 3 seconds.
 */
fun View.setDebouncedClickListener(action: (View) -> Any?) {
    setOnClickListener(DebouncedClickListener { action(it); Unit })
}
