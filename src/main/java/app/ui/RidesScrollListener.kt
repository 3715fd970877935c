/*
 * Fetches the next page of rides when the list is scrolled down to its end. Each downward scroll
 * records the visible count, total and first visible position on the fragment.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import `in`.quavovel.zalbevex.R
import `in`.quavovel.zalbevex.fragments.RidesFragment

class RidesScrollListener(val fragment: RidesFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            val layoutManager =
                fragment.rootView.findViewById<RecyclerView>(R.id.rvRides).layoutManager as LinearLayoutManager
            fragment.visibleItemCount = layoutManager.childCount
            fragment.totalItemCount = layoutManager.itemCount
            fragment.pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
            // With 8 rows visible from position 22 of 30 items, 8 + 22 = 30 hits the total, so
            // page advances and fetchRides runs once while loading stays true.
            if (!fragment.loading && (fragment.visibleItemCount + fragment.pastVisibleItems) >= fragment.totalItemCount) {
                fragment.loading = true
                fragment.page += 1
                fragment.fetchRides()
            }
        }
    }
}
