/*
 * Click action that puts ProfileFragment into edit mode: it hides the edit icon, shows the submit
 * and cancel icons, then calls setEditMode(true).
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

public final class EditModeClickHandler extends Lambda implements Function1 {
    public final ProfileFragment fragment;

    public EditModeClickHandler(ProfileFragment profileFragment) {
        super(1);
        this.fragment = profileFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        View view = this.fragment.rootView;
        if (view != null) {
            ((AppCompatImageView) view.findViewById(R.id.ivEdit)).setVisibility(8);
            view = this.fragment.rootView;
            if (view != null) {
                ((AppCompatImageView) view.findViewById(R.id.ivSubmit)).setVisibility(0);
                view = this.fragment.rootView;
                if (view != null) {
                    ((AppCompatImageView) view.findViewById(R.id.ivCancel)).setVisibility(0);
                    this.fragment.setEditMode(true);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
    }
}
