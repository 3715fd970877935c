/*
 * Opens the "privacy" page through LoginFragment.navigateToPage for the city id stored under
 * user_city_id.
 */
package app.ui;

import android.view.View;

import prefs.AppPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PrivacyClick extends Lambda implements Function1 {

    public final LoginFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        // The city id is read at click time, so a city saved after the screen was built is still
        // used.
        LoginFragment.navigateToPage(fragment, "privacy",
                AppPrefs.getPrefs().getLongOrZero("user_city_id"));
        return Unit.INSTANCE;
    }

    public PrivacyClick(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
