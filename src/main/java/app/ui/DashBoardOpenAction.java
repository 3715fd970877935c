/*
 * Click action for a view of DashBoardFragment. It checks that the clicked view is not null, then
 * calls DashBoardFragment.trackRideEvent with the held fragment and the value 2, and returns Unit.
 */
package app.ui;

import android.view.View;

import in.quavovel.zalbevex.fragments.DashBoardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DashBoardOpenAction extends Lambda<Unit> implements Function1<View, Unit> {

	public final DashBoardFragment fragment;

	public DashBoardOpenAction(DashBoardFragment fragment) {
		super(1);
		this.fragment = fragment;
	}

	@Override
	public Unit invoke(View view) {
		Intrinsics.checkNotNullParameter(view, "it");
		DashBoardFragment.trackRideEvent(fragment, 2);
		return Unit.INSTANCE;
	}
}
