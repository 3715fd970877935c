/*
 * Opens the terms page through LoginFragment.navigateToPage for the city id stored under
 * user_city_id.
 */
package app.ui;

import android.view.View;

import prefs.AppPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TermsClick extends Lambda implements Function1 {

    public final LoginFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        // The page key is passed exactly as written, "tarms_of_services", and must match what
        // navigateToPage expects.
        LoginFragment.navigateToPage(fragment, "tarms_of_services",
                AppPrefs.getPrefs().getLongOrZero("user_city_id"));
        return Unit.INSTANCE;
    }

    public TermsClick(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
