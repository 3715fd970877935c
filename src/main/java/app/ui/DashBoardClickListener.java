/*
 * Click handler written as a one-argument Kotlin function: invoking it with the clicked view calls
 * DashBoardFragment.trackRideEvent on the held fragment with the code 3, then returns Unit.
 */
package app.ui;

import android.view.View;

import in.quavovel.zalbevex.fragments.DashBoardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DashBoardClickListener extends Lambda implements Function1 {
	public final DashBoardFragment fragment;

	public DashBoardClickListener(DashBoardFragment fragment) {
		super(1);
		this.fragment = fragment;
	}

	@Override
	public final Object invoke(Object view) {
		Intrinsics.checkNotNullParameter((View)view, "it");
		DashBoardFragment.trackRideEvent(fragment, 3);
		return Unit.INSTANCE;
	}
}
