/*
 * Radio-group listener on the profile screen that maps the checked button to a language code, "kn"
 * for the Kannada button and "en" otherwise. It asks for confirmation only when that code differs
 * from the stored app language. The yes button gets a DialClickListener that carries the new code
 * and the fragment, and the no button gets a LanguageSelectListener for the fragment.
 */
package app.ui;

import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.ui.listeners.DialClickListener;
import kotlin.jvm.internal.Intrinsics;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.ProfileFragment;
import prefs.AppPrefs;

public final class LanguageChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final ProfileFragment fragment;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        final ProfileFragment this$0 = this.fragment;
        final ProfileFragment.Companion companion;
        String currentLanguage;
        companion = ProfileFragment.companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Any id other than rbKannada maps to "en", including -1, which RadioGroup reports when
        // the check is cleared.
        if (i == R.id.rbKannada) currentLanguage = "kn";
        else currentLanguage = "en";
        // Choosing the language that is already stored shows no dialog and changes nothing.
        if (!Intrinsics.areEqual(currentLanguage, AppPrefs.getPreferenceStore().getAppLanguage())) {
            FragmentActivity context = this$0.mContext;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            String title = this$0.getString(R.string.language_change_alert);
            Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.language_change_alert)");
            String message = this$0.getString(R.string.language_change_alert_message);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.language_change_alert_message)");
            String yes = this$0.getString(R.string.yes);
            Intrinsics.checkNotNullExpressionValue(yes, "getString(R.string.yes)");
            DialClickListener yesListener = new DialClickListener(currentLanguage, this$0, 1);
            String no = this$0.getString(R.string.no);
            Intrinsics.checkNotNullExpressionValue(no, "getString(R.string.no)");
            LanguageSelectListener noListener = new LanguageSelectListener(this$0);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alert_dialog_style);
            builder.setTitle(title);
            builder.setPositiveButton(yes, yesListener);
            builder.setNegativeButton(no, noListener);
            builder.setMessage(message);
            // A non-cancelable dialog ignores back presses and taps outside it, so it only closes
            // through its yes or no button.
            builder.setCancelable(false);
            builder.create();
            builder.show();
        }
    }

    public LanguageChangeListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }
}
