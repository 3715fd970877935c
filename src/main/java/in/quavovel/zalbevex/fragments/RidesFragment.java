/*
 * Shows the signed-in user's ride history as a paged list, with lifetime totals in a header.
 * onAttach keeps the host activity and points the shared preference store at it, and onCreateView
 * inflates the layout into rootView; onViewCreated needs both. onViewCreated fills the header from
 * the cached user record, wires the RecyclerView and adapter, requests the current page and
 * attaches a scroll listener. fetchRides appends each non-empty page to the shared rides list,
 * hands that list to the adapter and reports errors as toasts. Tapping a ride opens its detail
 * screen unless the ride is still in progress.
 */
package in.quavovel.zalbevex.fragments;

import app.account.UserProfile;
import app.account.UserResponse;

import app.adapters.RideAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.response.APIError;
import app.response.ErrorDto;

import app.parking.ViewUpdateListener;
import app.parking.PreferenceStore;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import listeners.ClickListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ride.models.RideData;
import ride.models.RideListResponse;

import zalbevex.ApiClient;

import kotlin.text.StringsKt;


import app.ui.RideFragment;
import app.ui.RidesScrollListener;

import prefs.AppPrefs;

/**
 * The adapter gets this fragment as its item click listener, so row taps arrive through onUpdate.
 */
public final class RidesFragment extends Fragment implements ViewUpdateListener {
    public static final Companion Companion = new Companion();
    /**
     * Set in onAttach, and cast to DashBoardActivity by fetchRides and its callbacks, so the host
     * must be that activity.
     */
    public FragmentActivity mContext;
    public View rootView;
    public RideAdapter adapter;
    /**
     * Holds every page loaded so far; after the first non-empty page the adapter shares this same
     * list, and click positions index into it.
     */
    public ArrayList<RideData> rides;
    /**
     * Both request callbacks clear this flag; nothing in this class sets it to true.
     */
    public boolean loading;
    // Scroll position bookkeeping used for paging
    public int pastVisibleItems;
    public int visibleItemCount;
    public int totalItemCount;
    /**
     * Created in the constructor and emptied whenever the view is destroyed.
     */
    public LinkedHashMap viewCache;
    /**
     * Sent as the page number to the rides API with a page size of 10; this class never changes
     * it.
     */
    public int page = 1;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((AppCompatImageView) rootView.findViewById(R.id.drawerIcon)).setOnClickListener(new ClickListener(this, 5));
        ((AppCompatTextView) rootView.findViewById(R.id.tvTitle))
                .setText(getString(R.string.your_rides));
        // Parses the user record cached under "user" with the app-wide Gson; the header totals are
        // filled only when it carries a profile.
        UserResponse userResponse = Ilc.mGson.fromJson(AppPrefs.getStore().preferences.getString("user", ""), UserResponse.class);
        if (userResponse.profile != null) {
            AppCompatTextView tvCalories = (AppCompatTextView) rootView.findViewById(R.id.tvCalories);
            Object[] caloriesArgs = new Object[1];
            UserProfile profile = userResponse.profile;
            // Calories are divided by 1000 before formatting, so a stored 25000 is shown as "25
            // kcal".
            caloriesArgs[0] = AppPrefs.formatNumber(profile.totalCalBurnt / 1000);
            tvCalories.setText(String.format("%s kcal", caloriesArgs));
            AppCompatTextView tvDistance = (AppCompatTextView) rootView.findViewById(R.id.tvDistance);
            Object[] distanceArgs = new Object[1];
            UserProfile profile2 = userResponse.profile;
            distanceArgs[0] = AppPrefs.formatNumber(profile2.totalKmRidden);
            tvDistance.setText(String.format("%s kms", distanceArgs));
            AppCompatTextView tvCarbon = (AppCompatTextView) rootView.findViewById(R.id.tvCarbon);
            Object[] carbonArgs = new Object[1];
            UserProfile profile3 = userResponse.profile;
            carbonArgs[0] = AppPrefs.formatNumber(profile3.totalCo2EmissionSaved);
            tvCarbon.setText(String.format("%s kgs", carbonArgs));
        }
        // Each new view starts from an empty list, while page keeps its current value.
        rides = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rvRides);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ArrayList<RideData> list = new ArrayList<>();
        (this.adapter = new RideAdapter(list, mContext)).onItemClickListener = this;
        RecyclerView recyclerView2 = (RecyclerView) rootView.findViewById(R.id.rvRides);
        recyclerView2.setAdapter(adapter);
        // Requests the first page before the scroll listener is attached.
        fetchRides();
        ((RecyclerView) rootView.findViewById(R.id.rvRides)).addOnScrollListener(new RidesScrollListener(this));
    }

    @Override
    public void onUpdate(View item, long position) {
        onItemClick(item, position);
    }

    public final void onItemClick(View item, long position) {
        int index = (int) position;
        // The Kotlin equals is null-safe and case-sensitive here, so only the exact status
        // "started" is blocked; any other value, null included, opens the detail screen.
        if (!StringsKt.equals(rides.get(index).status, "started", false)) {
            FragmentManager fragmentManager = mContext.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            RideData ride = rides.get(index);
            Fragment fragment = new RideFragment();
            Bundle bundle = new Bundle();
            // The detail fragment reads the ride under the key "ride_date", so both sides must use
            // this exact key.
            bundle.putParcelable("ride_date", ride);
            bundle.putBoolean("show_dialog", false);
            fragment.setArguments(bundle);
            transaction.replace(R.id.container, fragment);
            // Putting the transaction on the back stack means Back returns to this list.
            transaction.addToBackStack(fragment.toString());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        } else {
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(mContext, getString(R.string.ride_not_completed_yet), 1).show();
        }
    }

    public RidesFragment() {
        super();
        viewCache = new LinkedHashMap<>();
    }

    public final void fetchRides() {
        DashBoardActivity activity = (DashBoardActivity) mContext;
        String progressMessage = getString(R.string.updating_rides_details_please_wait);
        // The dialog stays up until one of the callbacks dismisses it.
        activity.showProgressDialog(progressMessage);
        // Retrofit delivers these callbacks on the main thread on Android, so the UI can be
        // updated from them directly.
        ApiClient.Companion.getApiService().getRides(AppPrefs.getStore().getUserId(), page, 10).enqueue(new Callback<RideListResponse>() {
            @Override
            public final void onResponse(Call<RideListResponse> call, Response<RideListResponse> response) {
                ((DashBoardActivity) RidesFragment.this.mContext).dismissProgressDialog();
                RidesFragment.this.loading = false;
                if (response.isSuccessful()) {
                    RideListResponse body = response.body();
                    // A non-empty page is appended, the adapter is pointed at the shared list, and
                    // the whole list is redrawn.
                    if (!body.rides.isEmpty()) {
                        RidesFragment.this.rides.addAll(body.rides);
                        RidesFragment fragment = RidesFragment.this;
                        RideAdapter rideAdapter = fragment.adapter;
                        rideAdapter.rides = fragment.rides;
                        rideAdapter.notifyDataSetChanged();
                    } else {
                        // The server's messages are shown only when nothing has been loaded yet,
                        // so an empty page after earlier data just ends the list without a toast.
                        if (RidesFragment.this.rides.isEmpty()) {
                            DashBoardActivity activity = (DashBoardActivity) RidesFragment.this.mContext;
                            activity.showToast(body.messages);
                        }
                    }
                } else {
                    RidesFragment fragment = RidesFragment.this;
                    ResponseBody errorBody = response.errorBody();
                    // The body can be read only once, so the fallback parses the text read here.
                    String errorText = "";
                    try {
                        Gson gson = Ilc.mGson;
                        // The error text is saved while it is read, so the fallback below can
                        // parse the same text after an APIError parse fails.
                        APIError apiError = gson.fromJson(errorText = errorBody.string(), APIError.class);
                        String message = "Home Error  " + gson.toJson(apiError);
                        Log.d("CooRides", "Coo Messages " + message);
                        DashBoardActivity activity = (DashBoardActivity) fragment.mContext;
                        activity.showToast(apiError.message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Fall back to the alternative error payload format
                        try {
                            Gson gson = Ilc.mGson;
                            // If this second format also fails, only the stack trace is printed
                            // and the user sees no message.
                            ErrorDto errorDto = gson.fromJson(errorText, ErrorDto.class);
                            String message = "Home end response Error " + gson.toJson(errorDto);
                            Log.d("CooRides", "Coo Messages " + message);
                            DashBoardActivity activity = (DashBoardActivity) fragment.mContext;
                            activity.showToast(errorDto.message);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public final void onFailure(Call<RideListResponse> call, Throwable t) {
                ((DashBoardActivity) RidesFragment.this.mContext).dismissProgressDialog();
                DashBoardActivity activity;
                String message;
                // Retrofit reports network-level problems as IOException, so those get the
                // connectivity message; any other failure gets the generic one.
                if (t instanceof IOException) {
                    RidesFragment fragment = RidesFragment.this;
                    activity = (DashBoardActivity) fragment.mContext;
                    message = activity.getString(R.string.please_check_internet_try_again);
                } else {
                    RidesFragment fragment = RidesFragment.this;
                    activity = (DashBoardActivity) fragment.mContext;
                    message = activity.getString(R.string.unknow_issue_try_again);
                }
                activity.showToast(message);
                // Clearing the flag after a failure lets a later request run again.
                RidesFragment.this.loading = false;
            }
        });
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Must run before onViewCreated and fetchRides, which both use mContext.
        FragmentActivity activity = mContext = (FragmentActivity) context;
        // Replaces the static store with the instance for this activity, so AppPrefs.getStore()
        // reads this activity's preferences.
        AppPrefs.store = PreferenceStore.Companion.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // attaches it; onViewCreated reads its views through rootView.
        View view = inflater.inflate(R.layout.fragment_rides, container, false);
        rootView = view;
        return view;
    }

    public static final class Companion {}
}
