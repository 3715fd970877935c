/*
 * Shows subscription plans in a RecyclerView and highlights, with inverted colours, the one whose
 * id matches selectedSubscription. The constructor stores the list with no selection through
 * updateItems. Later calls to updateItems swap in a new list and selection and redraw every row.
 * Each bound row gets its plan attached as a tag and the same rowClickListener instance, built
 * once from the adapter and the constructor's list. onItemClickListener is stored but not read
 * here, and selectedPosition is only logged.
 */
package app.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.account.Subscription;
import app.parking.ValueCallback;
import app.subscription.SubscriptionPlan;
import app.subscription.UserSubscription;


import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;

import java.util.List;
import java.util.Objects;

import prefs.AppPrefs;

import kotlin.text.StringsKt;

public final class SubscriptionAdapter extends RecyclerView.Adapter {
    /**
     * Plan to highlight; null means no row is highlighted.
     */
    public SubscriptionPlan selectedSubscription;
    /**
     * Replaced by reference in updateItems, not copied, so later changes to the caller's list show
     * up here.
     */
    public List<SubscriptionPlan> mValues;
    public final ValueCallback onItemClickListener;
    public final FragmentActivity context;
    /**
     * Starts at -1 and is never changed in this class; it only appears in the bind log.
     */
    public int selectedPosition;
    public final PlanClickListener rowClickListener;

    public SubscriptionAdapter(List<SubscriptionPlan> mValues, ValueCallback onItemClickListener, FragmentActivity context) {
        super();
        this.onItemClickListener = onItemClickListener;
        this.context = context;
        selectedPosition = -1;
        // getString gets "" as its default, so a missing key yields an empty string and the length
        // check below skips parsing; only a non-empty stored value reaches the parser.
        if (AppPrefs.getInstance().prefs.getString("subscriptions", "") != null) {
            String subscriptionsString = AppPrefs.getInstance().prefs.getString("subscriptions", "");
            if (subscriptionsString.length() > 0) {
                // The stored subscriptions are parsed, but the result is not used
                Subscription subscription = Ilc.jsonParser.fromJson(
                        AppPrefs.getInstance().prefs.getString("subscriptions", ""), Subscription.class);
            }
        }
        // selectedSubscription has not been assigned yet at this point, so this passes null: the
        // list is stored and no row starts highlighted.
        updateItems(mValues, selectedSubscription);
        // Built after updateItems and given the constructor's list; a list later handed to
        // updateItems does not replace the one passed here.
        rowClickListener = new PlanClickListener(this, mValues);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your data set at this position
        // - replace the contents of the view with that element
        SubscriptionViewHolder view = (SubscriptionViewHolder) holder;
        // Reads the holder's current adapter position rather than the position argument.
        SubscriptionPlan item = mValues.get(view.getAdapterPosition());
        SubscriptionPlan selected = selectedSubscription;
        // Objects.equals treats two null ids as equal, so a plan with a null id matches a selected
        // plan with a null id and is highlighted.
        if (selected != null && Objects.equals(selected.id, item.id)) {
            // Highlighted row: accent card, white texts and circle, and a black cost so it
            // contrasts with the white circle tint.
            view.cardLayout.setBackgroundColor(
                    ContextCompat.getColor(
                            context,
                            R.color.colorAccent
                    )
            );
            view.titleText.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.cycleFreeTimeText.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.eCycleFreeTimeText.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.titleText.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.freeTimeText.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.unlimitedRidesText.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.cycleTitleText.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.eCycleTitleText.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.costText.setTextColor(ContextCompat.getColor(context, R.color.black));
            view.circleImage.setColorFilter(ContextCompat.getColor(context, R.color.white));
            view.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            // Every colour is set again in this branch because row views are recycled; leaving one
            // out would keep a previous row's highlight on this one.
            view.cardLayout.setBackgroundColor(
                    ContextCompat.getColor(
                            context,
                            R.color.white
                    )
            );
            view.titleText.setTextColor(
                    ContextCompat.getColor(
                            context,
                            R.color.colorAccent
                    )
            );
            view.cycleFreeTimeText.setTextColor(ContextCompat.getColor(context, R.color.black));
            view.eCycleFreeTimeText.setTextColor(ContextCompat.getColor(context, R.color.black));
            // This second titleText call overrides the accent colour set just above, so unselected
            // titles end up black.
            view.titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
            view.freeTimeText.setTextColor(ContextCompat.getColor(context, R.color.black));
            view.unlimitedRidesText.setTextColor(ContextCompat.getColor(context, R.color.black));
            view.cycleTitleText.setTextColor(ContextCompat.getColor(context, R.color.black));
            view.eCycleTitleText.setTextColor(ContextCompat.getColor(context, R.color.black));
            // Cost text takes the colour opposite to the other texts in each branch: white here,
            // black when selected.
            view.costText.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.circleImage.setColorFilter(
                    ContextCompat.getColor(
                            context,
                            R.color.colorAccent
                    )
            );
            view.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
        }
        view.titleText.setText(item.title);
        // Only an exact, case-sensitive "cycle" fills the cycle text; every other type, including
        // null, fills the e-cycle text. With several entries of one kind, the last one wins, e.g.
        // free times 10 then 20 for two non-cycle entries show "20min".
        for (UserSubscription subscription : item.freeMinutes) {
            if (StringsKt.equals(subscription.vehicleType, "cycle", false)) {
                view.cycleFreeTimeText.setText(String.format("%smin", subscription.freeTime));
            } else {
                view.eCycleFreeTimeText.setText(String.format("%smin", subscription.freeTime));
            }
        }
        // amount is cut to an int, not rounded, so 99.9 shows as the rupee_symbol string, a space,
        // then 99.
        view.costText.setText(String.format("%s %s",
                context.getString(R.string.rupee_symbol), (int) item.amount));

        // One listener instance serves every row, so this tag is what carries this row's plan
        // along with the clicked view.
        view.cardLayout.setTag(item);
        String message = "position " + selectedPosition;
        Log.d("CooRides", "Coo Messages " + message);
        view.cardLayout.setOnClickListener(rowClickListener);
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public final int getItemCount() {
        return mValues.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false);
        return new SubscriptionViewHolder(view);
    }

    /**
     * Replaces the list and the selection together and refreshes all rows; passing null as the
     * selection clears any highlight.
     */
    public final void updateItems(List<SubscriptionPlan> values, SubscriptionPlan selectedSubscription) {
        mValues = values;
        this.selectedSubscription = selectedSubscription;
        notifyDataSetChanged();
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public final class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        /**
         * The RelativeLayout with id cardView, not the CardView with id card, takes the background
         * colour, tag and click listener.
         */
        public final RelativeLayout cardLayout;
        public final AppCompatTextView costText;
        public final AppCompatTextView titleText;
        public final AppCompatTextView cycleFreeTimeText;
        public final AppCompatTextView eCycleFreeTimeText;
        public final AppCompatTextView cycleTitleText;
        public final AppCompatTextView eCycleTitleText;
        public final AppCompatTextView unlimitedRidesText;
        public final AppCompatTextView freeTimeText;
        public final AppCompatImageView circleImage;
        public final View divider;

        public SubscriptionViewHolder(View view) {
            super(view);
            CardView cardView = (CardView) view.findViewById(R.id.card);
            cardLayout = (RelativeLayout) view.findViewById(R.id.cardView);
            costText = (AppCompatTextView) view.findViewById(R.id.tvSubscriptionCost);
            titleText = (AppCompatTextView) view.findViewById(R.id.tvSubscriptionTitle);
            cycleFreeTimeText = (AppCompatTextView) view.findViewById(R.id.tvCycleFreeTime);
            eCycleFreeTimeText = (AppCompatTextView) view.findViewById(R.id.tvECycleFreeTime);
            cycleTitleText = (AppCompatTextView) view.findViewById(R.id.tvCycleTitle);
            eCycleTitleText = (AppCompatTextView) view.findViewById(R.id.tvECycleTitle);
            unlimitedRidesText = (AppCompatTextView) view.findViewById(R.id.tvUnlimitedRides);
            freeTimeText = (AppCompatTextView) view.findViewById(R.id.tvFreeTime);
            circleImage = (AppCompatImageView) view.findViewById(R.id.ivCircle);
            divider = view.findViewById(R.id.line);
        }
    }
}
