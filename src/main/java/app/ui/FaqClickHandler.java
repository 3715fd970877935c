/*
 * Click callback that opens the "faq" info page from the dashboard, built by
 * InfoFragment.Factory.create with the city id read from the shared preference store.
 */
package app.ui;

import android.view.View;

import in.quavovel.zalbevex.fragments.DashBoardFragment;

import prefs.AppPrefs;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FaqClickHandler extends Lambda implements Function1 {

    public final DashBoardFragment fragment;

    public FaqClickHandler(DashBoardFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        DashBoardFragment dashBoardFragment = this.fragment;
        // The city id is read again on every click rather than captured at construction, so a city
        // saved after the handler was made is still used.
        long cityId = AppPrefs.getStore().getLongOrZero("user_city_id");
        String page = "faq";
        dashBoardFragment.replaceFragment(InfoFragment.Factory.create(page, cityId));
        return Unit.INSTANCE;
    }
}
