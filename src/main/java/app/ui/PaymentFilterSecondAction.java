package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Click handler that sets the fragment's filter to 2. The clicked view is only null-checked.
 */
public final class PaymentFilterSecondAction extends Lambda implements Function1<View, Unit> {

	public final LocationFragment fragment;

	public PaymentFilterSecondAction(LocationFragment fragment) {
		super(1);
		this.fragment = fragment;
	}

	@Override
	public Unit invoke(View view) {
		Intrinsics.checkNotNullParameter(view, "it");
		LocationFragment.setFilter(fragment, 2);
		return Unit.INSTANCE;
	}
}
