package in.quavovel.zalbevex.activities;

import ae.l_2;

import be.e;

import f.p_2;

import rd.f_2;

/**
 * Click handler for the location dialog's OK button. It dismisses the dialog, then finishes the
 * login screen.
 */
public final class LocationAlertDismissListener extends e implements l_2 {
    public final p_2 dialog;
    public final LoginActivity activity;

    public LocationAlertDismissListener(p_2 dialog, LoginActivity activity) {
        super(1);
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final Object g(Object view) {
        dialog.dismiss();
        activity.finish();
        return f_2.a;
    }
}
