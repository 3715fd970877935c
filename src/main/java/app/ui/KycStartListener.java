/*
 * Click handler on the profile screen that starts KYCActivity through the fragment's
 * takePhotoLauncher. The fragment's hostActivity is the context for the Intent, and the result
 * goes to whatever callback that launcher was registered with. A null hostActivity raises an
 * uninitialized-property error named "mContext". It returns Unit, as Function1 requires.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import in.quavovel.zalbevex.activities.KYCActivity;
import in.quavovel.zalbevex.fragments.ProfileFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class KycStartListener extends Lambda implements Function1 {
    public final ProfileFragment fragment;

    public KycStartListener(ProfileFragment profileFragment) {
        // Arity 1 matches the single View argument passed to invoke.
        super(1);
        this.fragment = profileFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        FragmentActivity fragmentActivity = this.fragment.hostActivity;
        if (fragmentActivity != null) {
            this.fragment.takePhotoLauncher.launch(new Intent(fragmentActivity, KYCActivity.class));
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }
}
