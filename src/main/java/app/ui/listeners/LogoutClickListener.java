/*
 * A one-argument Kotlin function that logs the user out. It dismisses the bottom sheet, removes
 * the "user" preference and sets "is_login" to false. It then starts LoginActivity, finishes the
 * DashBoardActivity and returns Unit.
 */
package app.ui.listeners;

import android.content.Intent;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import in.quavovel.zalbevex.activities.DashBoardActivity;
import in.quavovel.zalbevex.activities.LoginActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import prefs.AppPrefs;

public final class LogoutClickListener extends Lambda implements Function1 {

    public final BottomSheetDialog sheet;
    public final DashBoardActivity activity;

    @Override
    public final Object invoke(Object view) {
        this.sheet.dismiss();
        AppPrefs.prefs().remove("user");
        AppPrefs.prefs().putBoolean("is_login", false);
        this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
        // Finishing the dashboard removes it from the back stack, so Back from the login screen
        // does not return to it.
        this.activity.finish();
        return Unit.INSTANCE;
    }

    public LogoutClickListener(BottomSheetDialog sheet, DashBoardActivity activity) {
        super(1);
        this.sheet = sheet;
        this.activity = activity;
    }
}
