/*
 * Drives the intro screen from a fresh start through LoginTest.startApp. Next advances the
 * ViewPager and moves the active dot drawable along the dot row. Skip starts LoginActivity. The
 * second test starts the app again after a skip and expects the intro to finish at once and hand
 * over to the login, which shows the skip is remembered across startApp's store reset.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Intro slides (a fresh start shows them): Next turns the page and moves the dot; Skip leaves for the login. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void nextMovesPageAndDotSkipOpensLogin() {
        IntroActivity intro = LoginTest.startApp();
        ViewPager pager = intro.findViewById(R.id.container);
        LinearLayout dots = intro.findViewById(R.id.layoutBars);
        // The dot row starts with four image views, and the checks below look them up by index.
        assertEquals(4, dots.getChildCount());

        intro.findViewById(R.id.fabNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The drawables are compared by the resource they were created from, because the instances
        // cannot be compared directly. Only index 1 should carry active_dot after one Next, while
        // index 0 falls back to non_active_dot.
        assertEquals(R.drawable.active_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.non_active_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        intro.findViewById(R.id.fabSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSkippedIntroIsNotShownAtTheNextStart() {
        LoginTest.startApp().findViewById(R.id.fabSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login intent queued by the first skip is dropped here, so the check below sees only
        // what the second start launched.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        IntroActivity again = LoginTest.startApp();
        // startApp builds a new preference store, yet the skip is still known, so the intro
        // finishes itself instead of showing its slides.
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
