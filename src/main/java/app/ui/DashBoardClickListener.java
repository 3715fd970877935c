package app.ui;

import android.view.View;

import in.quavovel.zalbevex.fragments.DashBoardFragment;

/**
 * Click handler that records ride event 3 on the dashboard fragment; the clicked view must be
 * non-null.
 */
public final class DashBoardClickListener extends be.e implements ae.l_2 {
	public final DashBoardFragment fragment;

	public DashBoardClickListener(DashBoardFragment fragment) {
		super(1);
		this.fragment = fragment;
	}

	@Override
	public final Object g(Object p1) {
		w.d_2.k((View)p1, "it");
		DashBoardFragment.trackRideEvent(fragment, 3);
		return rd.f_2.a;
	}
}
