/*
 * A Fragment that shows a settings-style screen inflated from fragment_legal. onAttach keeps the
 * host activity and points the shared AppPrefs.store at that activity's PreferenceStore.
 * onViewCreated sets the title and wires the drawer icon and five buttons to listener objects that
 * hold this fragment. openPage swaps an InfoFragment into R.id.container. openPage reads the
 * activity saved by onAttach, so it only works after the fragment is attached.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.parking.PreferenceStore;
import prefs.AppPrefs;

import in.quavovel.zalbevex.R;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class LegalFragment extends Fragment {
	public static final Companion companion = new Companion();

	/**
	 * Set in onAttach; openPage throws while it is still null.
	 */
	public FragmentActivity hostActivity;

	public View rootView;

	public LinkedHashMap cache = new LinkedHashMap();

	public LegalFragment() {
	}

	@Override
	public final void onAttach(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		super.onAttach(context);

		// The cast assumes the host context is a FragmentActivity; any other context fails here
		// with a ClassCastException.
		hostActivity = (FragmentActivity) context;
		// Assigns the static store on every attach, so later reads of AppPrefs.store use this
		// activity's PreferenceStore.
		AppPrefs.store = PreferenceStore.Companion.getInstance(hostActivity);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_legal, container, false);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();

		cache.clear();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");

		// Saved before the lookups below, which read their views through this field.
		this.rootView = view;

		((AppCompatTextView) view.findViewById(R.id.tvTitle)).setText(this.getString(R.string.action_settings));
		((AppCompatImageView) this.rootView.findViewById(R.id.drawerIcon)).setOnClickListener(new MenuItemClickListener(this, 0));
		((AppCompatButton) this.rootView.findViewById(R.id.btnPrivacyPolicy)).setOnClickListener(new SettingsClickListener(this, 0));
		((AppCompatButton) this.rootView.findViewById(R.id.btnRefundPolicy)).setOnClickListener(new MenuItemClickListener(this, 1));
		((AppCompatButton) this.rootView.findViewById(R.id.btnTerms)).setOnClickListener(new SettingsClickListener(this, 1));
		((AppCompatButton) this.rootView.findViewById(R.id.btnAboutUs)).setOnClickListener(new MenuItemClickListener(this, 2));
		((AppCompatButton) this.rootView.findViewById(R.id.btnLogout)).setOnClickListener(new SettingsClickListener(this, 2));
	}

	/**
	 * Opens an InfoFragment in R.id.container with page_name and city_id as its arguments, and
	 * puts the change on the back stack.
	 */
	public final void openPage(String page_name, long city_id) {
		FragmentActivity activity = this.hostActivity;
		if (activity == null) {
			// Kotlin's uninitialized-property check: calling this before onAttach throws an
			// UninitializedPropertyAccessException naming mContext.
			Intrinsics.throwUninitializedPropertyAccessException("mContext");
			throw null;
		}

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		Intrinsics.checkNotNullExpressionValue(fragmentManager, "mContext.supportFragmentManager");
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = new InfoFragment();
		Bundle arguments = new Bundle();
		arguments.putString("page_name", page_name);
		arguments.putLong("city_id", city_id);
		fragment.setArguments(arguments);
		fragmentTransaction.replace(R.id.container, fragment);
		// The back-stack entry is named by the new fragment's toString, and Back restores this
		// screen.
		fragmentTransaction.addToBackStack(fragment.toString());
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// commit only schedules the transaction; the swap runs later on the main thread.
		fragmentTransaction.commit();
	}

	public static final class Companion {
	}
}
