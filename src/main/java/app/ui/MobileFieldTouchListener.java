package app.ui;

import android.view.MotionEvent;
import android.view.View;

import in.quavovel.zalbevex.R;

/**
 * When a touch on the mobile number field ends, lets the parent intercept touch events again.
 */
public final class MobileFieldTouchListener implements View.OnTouchListener {

	public static final MobileFieldTouchListener INSTANCE = new MobileFieldTouchListener();

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		LoginFragment.Companion companion = LoginFragment.Companion;
		if (view.getId() == R.id.etMobile) {
			// Masking with 255 keeps the action code and drops the pointer-index bits. 1 is
			// MotionEvent.ACTION_UP.
			int action = event.getAction() & 255;
			if (action == 1) {
				view.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		// Returning false leaves the touch unconsumed, so the field still gets it.
		return false;
	}
}
