/*
 * Click action for a view of DashBoardFragment. It checks that the clicked view is not null, then
 * calls DashBoardFragment.toggleRideType with the held fragment and true, and returns Unit.
 */
package app.ui;

import android.view.View;

import in.quavovel.zalbevex.fragments.DashBoardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DashBoardToggleAction extends Lambda<Unit> implements Function1<View, Unit> {

	public final DashBoardFragment fragment;

	public DashBoardToggleAction(DashBoardFragment fragment) {
		super(1);
		this.fragment = fragment;
	}

	@Override
	public Unit invoke(View view) {
		Intrinsics.checkNotNullParameter(view, "it");
		DashBoardFragment.toggleRideType(fragment, true);
		return Unit.INSTANCE;
	}
}
