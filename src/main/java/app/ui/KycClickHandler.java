/*
 * Click action on the profile screen that opens KYCActivity through the fragment's
 * takePhotoLauncher, so any result returns to the callback that launcher was registered with.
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

public final class KycClickHandler extends Lambda implements Function1 {
    public final ProfileFragment fragment;

    public KycClickHandler(ProfileFragment profileFragment) {
        super(1);
        this.fragment = profileFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        // hostActivity serves as the Intent's context. If it is null,
        // UninitializedPropertyAccessException is thrown and nothing is launched.
        FragmentActivity context = this.fragment.hostActivity;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        this.fragment.takePhotoLauncher.launch(new Intent(context, KYCActivity.class));
        return Unit.INSTANCE;
    }
}
