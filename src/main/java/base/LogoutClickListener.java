/*
 * Builds a new confirmation sheet on every tap from the shared custom pop-up layout and replaces
 * its message with the logout text. The sheet itself and the activity go to the submit listener,
 * which carries out the logout; this listener only asks.
 */
package base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.parking.ClickHelper;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;

/**
 * The drawer footer's logout entry: asks for confirmation in a bottom sheet. Its submit button
 * runs app.ui.listeners.LogoutClickListener, which clears the login and opens the login screen;
 * cancel only closes the sheet.
 */
public final class LogoutClickListener implements View.OnClickListener {

    public final DashBoardActivity activity;
    public final int kind;

    public LogoutClickListener(DashBoardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        final BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setContentView(LayoutInflater.from(activity).inflate(R.layout.custom_pop_up_dialog, null));
        // Touching outside the sheet closes it just as cancel does, without logging out.
        sheet.setCanceledOnTouchOutside(true);
        ((AppCompatTextView) sheet.findViewById(R.id.tvMessageCustom)).setText(activity.getString(R.string.logout_message));
        ClickHelper.setDebouncedClickListener(sheet.findViewById(R.id.btnSubmitCustom),
                new app.ui.listeners.LogoutClickListener(sheet, activity));
        // Cancel uses a plain listener; only submit goes through ClickHelper.
        sheet.findViewById(R.id.btnCancelCustom).setOnClickListener(v -> sheet.dismiss());
        sheet.show();
    }
}
