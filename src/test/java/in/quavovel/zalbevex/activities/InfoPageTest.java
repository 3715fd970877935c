package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import java.time.Duration;
import app.pages.PageResponse;
import com.google.gson.Gson;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An info page (here the terms, from the login screen) is fetched from the server by its slug and shown. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void theLoginScreensTermsLinkShowsTheServersPage() {
        LoginActivity login = LoginTest.openLogin(3L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login.findViewById(R.id.tvTermsAndConditions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = login.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TextView content = page.findViewById(R.id.tvContent);
        AppHarness.idleUntil(() -> content.length() > 0);

        assertEquals("Terms of service", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Return the cycle to a station and lock it.", content.getText().toString().trim());
    }

    @Test
    public void pageRepliesSurviveAParcel() {
        // a page that has no title yet, and a slug the city has no page for
        Gson gson = new Gson();
        PageResponse untitled = gson.fromJson("{\"data\":{\"id\":44,\"slug\":\"tarms_of_services\",\"content\":\"<p>Lock it.</p>\"}}", PageResponse.class);
        PageResponse back = CityTest.throughParcel(untitled, PageResponse.CREATOR);
        assertEquals("<p>Lock it.</p>", back.data.content);
        assertEquals(null, back.data.title);
        assertEquals(null, CityTest.throughParcel(gson.fromJson("{\"data\":null}", PageResponse.class), PageResponse.CREATOR).data);
    }
}
