/*
 * Binds a list of Denomination values to rows of the item_denomination layout. Each row shows the
 * amount after the symbol and reports a tap to the ValueCallback. The adapter keeps the caller's
 * list rather than a copy, so changes to it show after the next notify.
 */
package in.quavovel.zalbevex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.parking.ValueCallback;
import denominations.Denomination;
import in.quavovel.zalbevex.R;

/**
 * The recharge amounts of PaymentsActivity's grid. A tap hands the denomination to the listener,
 * which recomputes the amounts shown.
 */
public final class DenominationAdapter extends RecyclerView.Adapter<DenominationAdapter.Holder> {

    public final List<Denomination> items;
    public final String rupeeSymbol;
    public final ValueCallback listener;

    public DenominationAdapter(List<Denomination> items, String rupeeSymbol, ValueCallback listener) {
        this.items = items;
        this.rupeeSymbol = rupeeSymbol;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_denomination, parent, false);
        return new Holder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(Holder holder, int position) {
        final Denomination denomination = items.get(position);
        // The value is cast to int, which drops the fraction. For example, 99.9 shows as "99", and
        // with symbol "Rs" and value 100.0 the row reads "Rs 100".
        holder.value.setText(String.format("%s %s", rupeeSymbol, (int) denomination.value));
        // A new listener is set on each bind, capturing this position's Denomination, so a
        // recycled row reports its current item, not the old one.
        holder.itemView.setOnClickListener(view -> listener.onValue(denomination));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final AppCompatTextView value;

        public Holder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder and reused across binds.
            value = itemView.findViewById(R.id.tvDenominationValue);
        }
    }
}
