/*
 * Click handler for an AppIssueFragment dialog. It dismisses the dialog first, then starts
 * ACTION_DIAL from the host fragment with the city's helpline1. The dialer opens with the number
 * filled in, and the call is left for the user to place.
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

public final class DialSupportCallClick extends Lambda implements Function1 {

    public final AppCompatDialog dialog;
    public final City helpline;
    public final AppIssueFragment host;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        dialog.dismiss();
        Intent intent = new Intent("android.intent.action.DIAL");
        StringBuilder number = new StringBuilder();
        number.append("tel:");
        // A null helpline1 is appended as "null", so the URI becomes "tel:null" and startActivity
        // still runs.
        intent.setData(Uri.parse(number.append(helpline.helpline1).toString()));
        host.startActivity(intent);
        return Unit.INSTANCE;
    }

    public DialSupportCallClick(AppCompatDialog dialog, City helpline, AppIssueFragment host) {
        super(1);
        this.dialog = dialog;
        this.helpline = helpline;
        this.host = host;
    }
}
