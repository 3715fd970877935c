/*
 * Help screen that inflates the ride-issue layout, sets its title from the unlock_lock_issue
 * string, and wires the drawer icon to DashboardButtonClick and the call-us button to
 * DashboardCallClick through ClickHelper. onAttach stores the host activity and points AppPrefs at
 * this context's PreferenceStore. onDestroyView clears the view cache.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import in.quavovel.zalbevex.R;
import app.parking.ClickHelper;
import app.parking.PreferenceStore;
import prefs.AppPrefs;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class RideIssueFragment extends Fragment {

    public FragmentActivity mContext;

    /**
     * Id-to-view cache; the only thing this class does with it is clear it in onDestroyView.
     */
    public LinkedHashMap viewCache;

    /**
     * Set in onViewCreated and used there to find the drawer icon, title and call button.
     */
    public View rootView;

    public static final RideIssueFragment.Companion Companion = new RideIssueFragment.Companion();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The cast throws unless the host is a FragmentActivity.
        this.mContext = (FragmentActivity) context;
        AppPrefs.store = PreferenceStore.Companion.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_ride_issue, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Views are looked up directly through rootView, not through the cache.
        AppCompatImageView drawerIcon = this.rootView.findViewById(R.id.drawerIcon);
        Intrinsics.checkNotNullExpressionValue(drawerIcon, "rootView.drawerIcon");
        ClickHelper.setDebouncedClickListener(drawerIcon, new DashboardButtonClick(this));
        AppCompatTextView title = this.rootView.findViewById(R.id.tvTitle);
        String str = this.getString(R.string.unlock_lock_issue);
        title.setText(str);
        AppCompatButton callButton = this.rootView.findViewById(R.id.btnCallUs);
        Intrinsics.checkNotNullExpressionValue(callButton, "rootView.btnCallUs");
        ClickHelper.setDebouncedClickListener(callButton, new DashboardCallClick(this));
    }

    /**
     * The cache is created here so that onDestroyView always has a map to clear.
     */
    public RideIssueFragment() {
        this.viewCache = new LinkedHashMap();
    }

    public static final class Companion {
    }
}
