/*
 * Handles a dialog button: it closes the dialog and opens the dialer with the city's helpline2
 * number, the second helpline, in the same way that DialPhoneAction uses helpline1.
 */
package app.parking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import cities.City;
import androidx.appcompat.app.AppCompatDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DialSupportAction extends Lambda<Unit> implements Function1<View, Unit> {
    public final City contact;
    public final AppCompatDialog dialog;
    public final FragmentActivity mContext;

    public DialSupportAction(AppCompatDialog actionDialog, City city, FragmentActivity activity) {
        super(1);
        this.dialog = actionDialog;
        this.contact = city;
        this.mContext = activity;
    }

    @Override
    public final Unit invoke(View view) {
        this.dialog.dismiss();
        // The DIAL action shows the number in the dialer without calling it, so no call permission
        // is involved.
        Intent intent = new Intent("android.intent.action.DIAL");
        // helpline2 is concatenated into the tel: URI unencoded.
        intent.setData(Uri.parse("tel:" + this.contact.helpline2));
        // This throws ActivityNotFoundException if the device has no dialer to receive the intent.
        this.mContext.startActivity(intent);
        return Unit.INSTANCE;
    }
}
