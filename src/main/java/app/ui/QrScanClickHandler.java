/*
 * Click callback that opens QRScanActivity in scan-only mode through the fragment's scanLauncher,
 * so the scan result returns to whatever callback that launcher was registered with. A null host
 * context raises UninitializedPropertyAccessException instead of launching.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import in.quavovel.zalbevex.activities.QRScanActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class QrScanClickHandler
        extends Lambda
        implements Function1 {

    public QrScanClickHandler(CycleIssueFragment activity) {
        super(1);
        this.activity = activity;
    }

    public final CycleIssueFragment activity;

    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        FragmentActivity fragmentActivity = activity.hostContext;
        if (fragmentActivity != null) {
            Intent intent = new Intent(fragmentActivity, QRScanActivity.class);
            // Extras are looked up by name, so this key and its boolean value must match what
            // QRScanActivity reads.
            intent.putExtra("scan_only", true);
            activity.scanLauncher.launch(intent);
            return Unit.INSTANCE;
        }

        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }
}
