package app.ui;

import android.view.View;

import in.quavovel.zalbevex.fragments.ProfileFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Click handler that opens the subscription screen of its ProfileFragment. The clicked view must
 * be non-null.
 */
public final class ProfileViewListener extends Lambda implements Function1 {
    public final ProfileFragment fragment;

    public ProfileViewListener(ProfileFragment profileFragment) {
        super(1);
        this.fragment = profileFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        ProfileFragment.openSubscription(this.fragment);
        return Unit.INSTANCE;
    }
}
