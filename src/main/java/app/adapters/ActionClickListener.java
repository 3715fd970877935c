/*
 * Handles four unrelated click actions in one View.OnClickListener class. The int passed last to
 * the constructor picks the action, and the two Object arguments are cast to whatever that action
 * needs. Action 0 forwards a ride row's click to its RideAdapter listener. Action 1 resets a
 * dashboard retry count and closes a dialog. Action 2 logs out and moves to LoginActivity, and any
 * other value opens the app's store page before closing a dialog. Passing arguments of the wrong
 * types for the chosen action throws ClassCastException on click.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.parking.ViewUpdateListener;
import app.ui.LegalFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.appcompat.app.AppCompatDialog;

import in.quavovel.zalbevex.activities.LoginActivity;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

import prefs.AppPrefs;

// Runs one of several click actions, chosen by actionType
public final class ActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Argument order is (first, second, action); RideViewHolder, for example, passes (adapter,
     * holder, 0).
     */
    public ActionClickListener(Object first, Object second, int i) {
        this.actionType = i;
        this.firstArg = first;
        this.secondArg = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                RideAdapter rideAdapter = (RideAdapter) this.firstArg;
                RideAdapter.RideViewHolder rideViewHolder = (RideAdapter.RideViewHolder) this.secondArg;
                ViewUpdateListener viewUpdateListener = rideAdapter.onItemClickListener;
                // getAdapterPosition is read at click time, so the reported position reflects any
                // moves since the row was bound.
                viewUpdateListener.onUpdate(view, rideViewHolder.getAdapterPosition());
                return;
            case 1:
                DashBoardFragment dashBoardFragment = (DashBoardFragment) this.firstArg;
                AppCompatDialog actionDialog = (AppCompatDialog) this.secondArg;
                dashBoardFragment.pendingRetries = 0;
                actionDialog.dismiss();
                return;
            case 2:
                AppCompatDialog actionDialog2 = (BottomSheetDialog) this.firstArg;
                Fragment legalFragment = (LegalFragment) this.secondArg;
                actionDialog2.dismiss();
                AppPrefs.getInstance().setToken(null);
                AppPrefs.getInstance().putBoolean("is_login", false);
                legalFragment.startActivity(new Intent(legalFragment.requireActivity(), LoginActivity.class));
                legalFragment.requireActivity().finish();
                return;
            default:
                Context context = (Context) this.firstArg;
                AppCompatDialog actionDialog3 = (AppCompatDialog) this.secondArg;
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName())));
                actionDialog3.dismiss();
                return;
        }
    }
}
