/*
 * Click handler for a RideIssueFragment dialog. It dismisses the dialog and opens the dialer on
 * the city's second helpline number through ACTION_DIAL, which prefills the number without dialing
 * it.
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

public final class DialSupportLineClick extends Lambda implements Function1 {

    public final AppCompatDialog dialog;
    public final City helpline;
    public final RideIssueFragment host;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        dialog.dismiss();
        Intent intent = new Intent("android.intent.action.DIAL");
        // String concatenation turns a null helpline2 into "tel:null".
        intent.setData(Uri.parse("tel:" + helpline.helpline2));
        host.startActivity(intent);
        return Unit.INSTANCE;
    }

    public DialSupportLineClick(AppCompatDialog dialog, City helpline, RideIssueFragment host) {
        super(1);
        this.dialog = dialog;
        this.helpline = helpline;
        this.host = host;
    }
}
