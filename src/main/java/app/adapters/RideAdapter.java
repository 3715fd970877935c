package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.models.vehicle.Vehicle;
import app.parking.ViewUpdateListener;

import in.quavovel.zalbevex.R;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import ride.models.RideData;
import ride.models.RideProperties;

import kotlin.text.StringsKt;

public final class RideAdapter extends RecyclerView.Adapter {
    public ViewUpdateListener onItemClickListener;
    public final Context context;
    public ArrayList<RideData> rides;

    /**
     * The list is kept by reference. onItemClickListener starts unset and must be assigned before
     * any row is clicked.
     */
    public RideAdapter(ArrayList<RideData> rides, Context context) {
        this.context = context;
        this.rides = rides;
        notifyDataSetChanged();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your data set at this position
        // - replace the contents of the view with that element
        RideViewHolder viewHolder = (RideViewHolder) holder;
        RideData ride = rides.get(viewHolder.getAdapterPosition());
        viewHolder.rideDate.setText(ride.startedAt);
        RideProperties properties = ride.properties;
        // The ride duration is split into hours, minutes and seconds
        List parts;
        // A duration such as "00:05:30" becomes "05m 30s", and zero parts are skipped. An all-zero
        // duration gives empty text.
        if (properties.rideDuration != null) {
            parts = StringsKt.split(ride.properties.rideDuration, new String[]{":"}, false, 0);
        } else {
            parts = new ArrayList<>();
        }
        // Indexes 1 and 2 are read whenever the list is non-empty. The duration must therefore
        // hold three colon-separated integers, or the bind throws.
        if (!parts.isEmpty()) {
            StringBuilder rideTime = new StringBuilder();
            if (Integer.parseInt((String) parts.get(0)) != 0) {
                rideTime.append(String.format("%sh ", parts.get(0)));
            }
            if (Integer.parseInt((String) parts.get(1)) != 0) {
                rideTime.append(String.format("%sm ", parts.get(1)));
            }
            if (Integer.parseInt((String) parts.get(2)) != 0) {
                rideTime.append(String.format("%ss", parts.get(2)));
            }
            viewHolder.rideTime.setText(rideTime.toString());
        }

        // Writes the whole ride as JSON to the log on every bind.
        Log.d("CooRides", "Coo Messages " +
                "ride data " + new Gson().toJson(ride));

        Vehicle vehicle = ride.vehicle;
        String summaryFormat;
        if (vehicle != null && vehicle.vehicleType != null) {
            // A type containing "e-cycle" gets the E-Cycle label. A missing vehicle or type falls
            // back to the cycle label.
            if (StringsKt.contains(vehicle.vehicleType, "e-cycle", false)) {
                summaryFormat = " E-Cycle Ride : %s";
            } else {
                summaryFormat = "Cycle Ride : %s";
            }
        } else {
            summaryFormat = "Cycle Ride : %s";
        }
        viewHolder.rideSummary.setText(String.format(summaryFormat, ride.id));
        // With no fare, totalPaid is left as it was. The fare is truncated, so 45.9 shows as 45.
        if (ride.fare != null) {
            Object[] fareArgs = new Object[2];
            fareArgs[0] = context.getString(R.string.rupee_symbol);
            Double fare = ride.fare;
            fareArgs[1] = (int) fare.doubleValue();
            viewHolder.totalPaid.setText(String.format("%s %s", fareArgs));
        }

        Vehicle iconVehicle = ride.vehicle;
        int icon = R.drawable.ic_bicycle_color;
        // The bicycle icon is the default and is kept when the vehicle is missing. The e-bike icon
        // is used for types containing "e-cycle" or lacking "cycle".
        if (iconVehicle != null
                && (!StringsKt.contains(iconVehicle.vehicleType, "cycle", false)
                || StringsKt.contains(iconVehicle.vehicleType, "e-cycle", false))) {
            icon = R.drawable.ic_e_bike_icon;
        }
        viewHolder.cycleIcon.setImageResource(icon);
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public final int getItemCount() {
        return rides.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View rootView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ride, parent, false);
        return new RideViewHolder(rootView);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public final class RideViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView cycleIcon;
        public final AppCompatTextView rideSummary;
        public final AppCompatTextView rideDate;
        public final AppCompatTextView totalPaid;
        public final AppCompatTextView rideTime;

        public RideViewHolder(View itemView) {
            super(itemView);
            cycleIcon = (AppCompatImageView) itemView.findViewById(R.id.ivCycle);
            rideSummary = (AppCompatTextView) itemView.findViewById(R.id.tvRideSummary);
            rideDate = (AppCompatTextView) itemView.findViewById(R.id.tvRideDate);
            totalPaid = (AppCompatTextView) itemView.findViewById(R.id.tvTotalPaid);
            rideTime = (AppCompatTextView) itemView.findViewById(R.id.tvRideTime);
            // The listener is created once per holder and is given the holder itself, so the
            // clicked row is looked up at click time, not at creation.
            itemView.setOnClickListener(new ActionClickListener(RideAdapter.this, this, 0));
        }
    }
}
