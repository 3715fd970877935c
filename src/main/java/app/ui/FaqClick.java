package app.ui;

import android.view.View;

import app.util.AppPrefs;
import in.quavovel.zalbevex.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FaqClick extends Lambda implements Function1 {

    public final HomeFragment fragment;

    @Override
    public final Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        // Page key "faq" plus the stored city id, which getLongOrZero gives as 0 when no city was
        // saved.
        androidx.fragment.app.n_2 page = NavigationFragment.factory.create("faq",
                AppPrefs.getPrefs().getLongOrZero("user_city_id"));
        androidx.fragment.app.s_2 activity = fragment.mContext;
        // An unset mContext throws UninitializedPropertyAccessException instead of skipping the
        // click.
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else {
            // No transaction is started on a finishing activity, so the click has no effect then.
            if (!activity.isFinishing()) {
                androidx.fragment.app.z supportFragmentManager = activity.s();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "mContext.supportFragmentManager");
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(supportFragmentManager);
                transaction.e(R.id.container, page);
                // The page is added under its toString() name only while H() is below 2.
                if (supportFragmentManager.H() < 2) {
                    transaction.c(page.toString());
                }

                transaction.f = 4097;
                transaction.g();
            }

            return Unit.INSTANCE;
        }
    }

    public FaqClick(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
