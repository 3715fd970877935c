/*
 * A one-argument Kotlin function object meant as a click handler: it closes the given dialog, then
 * has the fragment start the platform dial action, which opens the phone dialer prefilled with the
 * city's helpline2 number but does not place the call. The clicked view is only null-checked.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cities.City;
import androidx.appcompat.app.AppCompatDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialClickHandler extends Lambda implements Function1 {
    public final AppCompatDialog dialog;
    public final City city;
    public final AppIssueFragment fragment;

    public DialClickHandler(AppCompatDialog dialog, City city, AppIssueFragment appIssueFragment) {
        // The 1 passed to Lambda is the arity, matching the single argument of Function1.
        super(1);
        this.dialog = dialog;
        this.city = city;
        this.fragment = appIssueFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        dialog.dismiss();
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + city.helpline2));
        fragment.startActivity(intent);
        return Unit.INSTANCE;
    }
}
