/*
 * Shows the app-issue screen. onAttach keeps the host activity in context and rebuilds the shared
 * AppPrefs store from it, and onCreateView inflates the layout. onViewCreated then stores the
 * view, wires debounced handlers on the drawer icon and the call button, and sets the title. The
 * drawer handler reads context at click time, so onAttach has to run before any click. viewCache
 * is emptied when the view is torn down.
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

import app.parking.ClickHelper;
import app.parking.PreferenceStore;
import prefs.AppPrefs;
import in.quavovel.zalbevex.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class AppIssueFragment extends Fragment {

    public static final Companion companion = new Companion();
    /**
     * Set only in onAttach. AppIssueDrawerClick throws if it is still null when the drawer icon is
     * clicked.
     */
    public FragmentActivity context;
    public View rootView;
    /**
     * Cleared in onDestroyView, so no entry outlives the layout it was taken from.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The cast requires the host context to be a FragmentActivity; any other type throws
        // ClassCastException. The shared AppPrefs.prefs is rebuilt from it on every attach.
        FragmentActivity activity = this.context = (FragmentActivity) context;
        AppPrefs.store = PreferenceStore.companion.create(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Passing false for attachToRoot uses container only for layout parameters. The fragment
        // manager adds the returned view itself, and attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_app_issue, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026_issue, container, false)");
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // rootView is set from the non-null view parameter here, so the null checks further down
        // can fail only if this assignment moves.
        this.rootView = view;
        AppCompatImageView drawerIcon = (AppCompatImageView) view.findViewById(R.id.drawerIcon);
        Intrinsics.checkNotNullExpressionValue(drawerIcon, "rootView.drawerIcon");
        // AppIssueDrawerClick casts context to DashBoardActivity when clicked, so this screen has
        // to be hosted by that activity.
        ClickHelper.setDebouncedClickListener(drawerIcon, new AppIssueDrawerClick(this));
        View rootView = this.rootView;
        if (rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        } else {
            AppCompatTextView tvTitle = (AppCompatTextView) rootView.findViewById(R.id.tvTitle);
            tvTitle.setText(this.getString(R.string.app_issue));
            rootView = this.rootView;
            if (rootView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            } else {
                AppCompatButton btnCallUs = (AppCompatButton) rootView.findViewById(R.id.btnCallUs);
                Intrinsics.checkNotNullExpressionValue(btnCallUs, "rootView.btnCallUs");
                // The fragment itself is passed in so that the handler can read the fragment's
                // state when the button is pressed, not when it is wired.
                ClickHelper.setDebouncedClickListener(btnCallUs, new CityCallClick(this));
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, when the old layout is no longer in use.
        this.viewCache.clear();
    }

    /** The host activity under the name the Kotlin click handlers read (CityCallClick). */
    public final FragmentActivity getMContext() {
        return context;
    }

    public static final class Companion {
    }
}
