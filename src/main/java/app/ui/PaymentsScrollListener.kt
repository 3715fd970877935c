/*
 * Loads the next batch of payments when the list is scrolled down to its end. Each downward scroll
 * copies the visible count, total count and first visible position into the fragment.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import `in`.quavovel.zalbevex.R

class PaymentsScrollListener(val fragment: AccountFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            val rv: RecyclerView = fragment.rootView.findViewById(R.id.rvPayments)
            val layoutManager = rv.layoutManager as LinearLayoutManager
            fragment.pageSize = layoutManager.childCount
            fragment.totalItemCount = layoutManager.itemCount
            fragment.pageIndex = layoutManager.findFirstVisibleItemPosition()

            // With 10 rows shown from position 40 of 50 items, 10 + 40 = 50 reaches the total and
            // a load starts; isLoading blocks repeats while it stays true.
            if (!fragment.isLoading && (fragment.pageSize + fragment.pageIndex) >= fragment.totalItemCount) {
                fragment.isLoading = true
                fragment.filterType += 1
                fragment.loadPayments()
            }
        }
    }
}
