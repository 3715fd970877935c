package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import checks.Intrinsics;
import functions.UnaryFunction;
import in.quavovel.zalbevex.activities.DashBoardActivity;
import lambdas.LambdaBase;
import results.VoidResult;

/**
 * Click callback that toggles the navigation drawer of the hosting activity.
 */
public final class ActivityHomeLambda extends LambdaBase implements UnaryFunction {

    public final TariffFragment fragment;

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((View) it, "it");
        FragmentActivity mContext = this.fragment.mContext;
        if (mContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        ((DashBoardActivity) mContext).toggleDrawer();
        return VoidResult.INSTANCE;
    }

    public ActivityHomeLambda(TariffFragment tariffFragment) {
        super(1);
        this.fragment = tariffFragment;
    }
}
