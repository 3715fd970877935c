/*
 * Click callback that leaves profile edit mode. It shows the edit icon, hides the submit and
 * cancel icons inside the fragment's root view, then clears the fragment's edit flag. Each step
 * re-reads rootView and throws UninitializedPropertyAccessException if it is null, so a null root
 * view fails before any icon is changed.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.ProfileFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProfileEditModeLambda
        extends Lambda
        implements Function1 {

    public ProfileEditModeLambda(ProfileFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final ProfileFragment fragment;

    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        View editRoot = fragment.rootView;
        // 0 is View.VISIBLE and 8 is View.GONE, so after this block only the edit icon of the
        // three remains shown.
        if (editRoot != null) {
            ((AppCompatImageView) editRoot.findViewById(R.id.ivEdit)).setVisibility(0);
            View submitRoot = fragment.rootView;
            if (submitRoot != null) {
                ((AppCompatImageView) submitRoot.findViewById(R.id.ivSubmit)).setVisibility(8);
                View cancelRoot = fragment.rootView;
                if (cancelRoot != null) {
                    ((AppCompatImageView) cancelRoot.findViewById(R.id.ivCancel)).setVisibility(8);
                    // Called last, after the icons are swapped, so the flag and the visible
                    // controls agree when invoke returns.
                    fragment.setEditMode(false);
                    return Unit.INSTANCE;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
    }
}
