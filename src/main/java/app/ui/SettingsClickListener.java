/*
 * Click listener for further LegalFragment rows, chosen by the index given at construction. 0
 * opens the privacy page, 1 the tarms_of_services page, and any other value a bottom-sheet logout
 * confirmation. That sheet shows the logout message, wires its submit button to an
 * ActionClickListener and its cancel button to a DialogDismissListener, then is shown.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.adapters.ActionClickListener;
import prefs.AppPrefs;
import app.ui.listeners.DismissClickListener;
import in.quavovel.zalbevex.R;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    public final int index;
    public final LegalFragment fragment;

    public SettingsClickListener(LegalFragment legalFragment, int i) {
        this.index = i;
        this.fragment = legalFragment;
    }

    @Override
    public final void onClick(View view) {
        LegalFragment legalFragment;
        BottomSheetDialog dialog;
        switch (this.index) {
            case 0:
                legalFragment = this.fragment;
                Intrinsics.checkNotNullParameter(legalFragment, "this$0");
                // Like the row below, the page is opened for the city stored under user_city_id,
                // or for 0 when none is stored.
                legalFragment.openPage("privacy", AppPrefs.getInstance().preferences.getLong("user_city_id", 0));
                return;
            case 1:
                legalFragment = this.fragment;
                Intrinsics.checkNotNullParameter(legalFragment, "this$0");
                legalFragment.openPage("tarms_of_services", AppPrefs.getInstance().preferences.getLong("user_city_id", 0));
                return;
            default:
                LegalFragment legalFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(legalFragment2, "this$0");
                // requireActivity throws IllegalStateException when the fragment is not attached,
                // so no sheet is built then.
                dialog = new BottomSheetDialog(legalFragment2.requireActivity());
                LayoutInflater layoutInflater = legalFragment2.getLayoutInflater();
                if (layoutInflater == null) {
                    layoutInflater = legalFragment2.onGetLayoutInflater((Bundle) null);
                }
                // The layout is inflated with no parent, so layout params on the root of
                // custom_pop_up_dialog are not applied.
                dialog.setContentView(layoutInflater.inflate(R.layout.custom_pop_up_dialog, (ViewGroup) null));
                // Touching outside cancels the sheet, and the cancel listener set next then
                // dismisses it.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new DismissOnCancelListener(dialog));
                ((AppCompatTextView) dialog.findViewById(R.id.tvMessageCustom)).setText(legalFragment2.getString(R.string.logout_message));
                ((AppCompatButton) dialog.findViewById(R.id.btnSubmitCustom)).setOnClickListener(new ActionClickListener(dialog, legalFragment2, 2));
                ((AppCompatButton) dialog.findViewById(R.id.btnCancelCustom)).setOnClickListener(new DialogDismissListener(dialog, 4));
                // The sheet is shown only after its text and both buttons are set.
                dialog.show();
                return;
        }
    }
}
