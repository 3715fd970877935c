/*
 * Click handler for LoginFragment: once the clicked view is checked non-null, it calls requestOtp
 * and returns Unit, as Kotlin's Function1 requires.
 */
package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContinueClick extends Lambda implements Function1 {

    public final LoginFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        fragment.requestOtp();
        return Unit.INSTANCE;
    }

    public ContinueClick(LoginFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
