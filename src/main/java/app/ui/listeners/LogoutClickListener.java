package app.ui.listeners;

import android.content.Intent;

import callables.OneArgFunction;
import functions.FunctionBase;
import in.quavovel.zalbevex.activities.DashBoardActivity;
import in.quavovel.zalbevex.activities.LoginActivity;
import results.NoValue;
import utils.Globals;

/**
 * Logout from the bottom sheet: clears the saved user and login flag before opening the login
 * screen.
 */
public final class LogoutClickListener extends FunctionBase implements OneArgFunction {

    public final com.google.android.material.bottomsheet.a_2 sheet;
    public final DashBoardActivity activity;

    @Override
    public final Object apply(Object view) {
        this.sheet.dismiss();
        Globals.prefs().saveUser(null);
        Globals.prefs().putBoolean("is_login", false);
        this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
        // Finishing the dashboard keeps Back from returning to it after logout.
        this.activity.finish();
        return NoValue.INSTANCE;
    }

    public LogoutClickListener(com.google.android.material.bottomsheet.a_2 sheet, DashBoardActivity activity) {
        super(1);
        this.sheet = sheet;
        this.activity = activity;
    }
}
