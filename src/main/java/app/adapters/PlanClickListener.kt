/*
 * Reads the tapped plan from the view's tag, notifies the adapter's optional listener, then calls
 * updateItems with the list and that plan.
 */
package app.adapters

import android.view.View
import app.subscription.SubscriptionPlan

class PlanClickListener(
    val owner: SubscriptionAdapter,
    val values: List<SubscriptionPlan>
) : View.OnClickListener {
    override fun onClick(view: View) {
        val tap = view.tag as SubscriptionPlan
        owner.onItemClickListener?.onValue(tap)
        owner.updateItems(values, tap)
    }
}
