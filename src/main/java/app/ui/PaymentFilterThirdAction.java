/*
 * Click action for a view of DashBoardFragment. It checks that the clicked view is not null, then
 * calls DashBoardFragment.setFilter with the held fragment and the value 3, and returns Unit.
 */
package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

public final class PaymentFilterThirdAction extends Lambda<Unit> implements Function1<View, Unit> {

	public final DashBoardFragment fragment;

	public PaymentFilterThirdAction(DashBoardFragment fragment) {
		super(1);
		this.fragment = fragment;
	}

	@Override
	public Unit invoke(View view) {
		Intrinsics.checkNotNullParameter(view, "it");
		DashBoardFragment.setFilter(fragment, 3);
		return Unit.INSTANCE;
	}
}
