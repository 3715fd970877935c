/*
 * A one-argument Kotlin function that ignores the clicked view, dismisses the stored bottom sheet
 * and returns Unit, so it can serve as a click callback.
 */
package app.ui.listeners;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DismissClickListener extends Lambda implements Function1 {

    public final BottomSheetDialog sheet;

    @Override
    public final Object invoke(Object view) {
        this.sheet.dismiss();
        return Unit.INSTANCE;
    }

    public DismissClickListener(BottomSheetDialog sheet) {
        // Arity 1 matches Function1, the single view argument passed to invoke.
        super(1);
        this.sheet = sheet;
    }
}
