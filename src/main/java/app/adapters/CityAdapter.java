/*
 * Binds each City of the supplied list to a row inflated from item_city, showing the name and a
 * picture loaded by Glide. A tap on the row reports that City. The list is kept by reference, not
 * copied, so whoever changes it must notify the adapter, or the row count and the rows fall out of
 * step.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cities.City;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.CityFragment;

import java.util.ArrayList;

/**
 * The city list of CityFragment: each row shows the city's picture and name, and a tap hands the
 * city to the fragment's listener.
 */
public final class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {
    public final ArrayList<City> cities;
    public final CityFragment.OnCityClickListener listener;
    public final FragmentActivity context;

    public CityAdapter(ArrayList<City> cities, CityFragment.OnCityClickListener listener, FragmentActivity context) {
        this.cities = cities;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the layout's size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        final City city = cities.get(position);
        // A null name sets empty text, so a recycled row never keeps the previous city's name.
        holder.name.setText(city.name != null ? city.name : "");
        if (city.avatarSmallUrl != null) {
            // Glide ties the load to the activity's lifecycle, so it stops when the activity goes
            // away.
            Glide.with(context).load(city.avatarSmallUrl).into(holder.image);
        }
        // The listener is set on every bind, so a recycled row always reports the city it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCityClicked(city);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public static final class CityViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView image;
        public final AppCompatTextView name;

        public CityViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivCityImage);
            name = itemView.findViewById(R.id.tvCityName);
        }
    }
}
