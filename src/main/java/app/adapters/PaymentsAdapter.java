/*
 * Fills one row per Transaction with remarks, date, amount and balance, and reports a tapped
 * transaction through the listener. Missing text fields show as blank. Amounts show the rupee
 * string from resources followed by the whole-number value.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.transactions.Transaction;
import app.ui.AccountFragment;

import in.quavovel.zalbevex.R;

import java.util.ArrayList;

/**
 * Payment history rows of AccountFragment: remarks, date, amount and the balance after it. The
 * fragment replaces {@link #items} with its accumulated list and calls notifyDataSetChanged.
 */
public final class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.PaymentViewHolder> {
    /**
     * Not final, unlike the other fields, because the fragment swaps in a new list; getItemCount
     * reads the current one each time.
     */
    public ArrayList<Transaction> items;
    public final FragmentActivity context;
    public final AccountFragment.PaymentClickListener listener;

    public PaymentsAdapter(ArrayList<Transaction> items, FragmentActivity context,
                           AccountFragment.PaymentClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        final Transaction transaction = items.get(position);
        holder.remarks.setText(transaction.remarks != null ? transaction.remarks : "");
        holder.date.setText(transaction.createdAt != null ? transaction.createdAt : "");
        String rupee = context.getString(R.string.rupee_symbol);
        // longValue truncates toward zero: an amount of 49.99 shows the rupee string, a space and
        // 49, and -12.7 shows -12; a missing amount leaves the field empty.
        holder.amount.setText(transaction.amount != null
                ? String.format("%s %s", rupee, transaction.amount.longValue()) : "");
        holder.balance.setText(transaction.balanceAfter != null
                ? String.format("%s %s", rupee, transaction.balanceAfter.longValue()) : "");
        // A new click handler is set on every bind, so a recycled row reports the transaction it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is used without a null check, so the adapter must be built with
                // one.
                listener.onPaymentSelected(transaction);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after a swap the fragment must call notifyDataSetChanged.
        return items.size();
    }

    public static final class PaymentViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView remarks;
        public final AppCompatTextView date;
        public final AppCompatTextView amount;
        public final AppCompatTextView balance;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            remarks = itemView.findViewById(R.id.tvPaymentRemarks);
            date = itemView.findViewById(R.id.tvPaymentDate);
            amount = itemView.findViewById(R.id.tvPaymentAmount);
            balance = itemView.findViewById(R.id.tvPaymentBalance);
        }
    }
}
