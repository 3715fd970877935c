/*
 * Click handler that runs AuthFragment.verifyOtp for its fragment and returns Unit. The clicked
 * view is only null-checked.
 */
package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PageClickListener extends Lambda implements Function1 {
    public final AuthFragment page;

    public PageClickListener(AuthFragment otpVerifyFragment) {
        super(1);
        this.page = otpVerifyFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        AuthFragment.verifyOtp(this.page);
        return Unit.INSTANCE;
    }
}
