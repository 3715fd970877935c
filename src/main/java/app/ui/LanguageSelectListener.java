/*
 * Dialog button listener on ProfileFragment. It closes the dialog, then checks the radio button
 * that matches the stored app language.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.RadioButton;

import prefs.AppPrefs;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.ProfileFragment;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageSelectListener implements DialogInterface.OnClickListener {

    public final ProfileFragment fragment;

    public LanguageSelectListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProfileFragment profileFragment = fragment;
        Intrinsics.checkNotNullParameter(profileFragment, "this$0");
        dialog.dismiss();
        RadioButton selected;
        // areEqual handles null. Only "en" selects English, and every other value, null included,
        // selects rbKannada. If the cached view is missing, setChecked throws
        // NullPointerException.
        if (Intrinsics.areEqual(AppPrefs.getPrefs().getAppLanguage(), "en")) {
            selected = (RadioButton) profileFragment.findCachedView(R.id.rbEnglish);
        } else {
            selected = (RadioButton) profileFragment.findCachedView(R.id.rbKannada);
        }

        selected.setChecked(true);
    }
}
