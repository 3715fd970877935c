/*
 * Click handler for a RideIssueFragment dialog. It closes the dialog, then opens the dialer with
 * the city's helpline1 through an ACTION_DIAL intent. ACTION_DIAL only prefills the number and
 * does not place the call.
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

public final class DialHelplineClick extends Lambda implements Function1 {

    public final AppCompatDialog dialog;
    public final City helpline;
    public final RideIssueFragment host;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        dialog.dismiss();
        Intent intent = new Intent("android.intent.action.DIAL");
        StringBuilder val = new StringBuilder();
        val.append("tel:");
        // StringBuilder appends a null helpline1 as the text "null", which gives "tel:null".
        intent.setData(Uri.parse(val.append(helpline.helpline1).toString()));
        host.startActivity(intent);
        return Unit.INSTANCE;
    }

    public DialHelplineClick(AppCompatDialog dialog, City helpline, RideIssueFragment host) {
        super(1);
        this.dialog = dialog;
        this.helpline = helpline;
        this.host = host;
    }
}
