/*
 * Builds a ride history on the harness's server through ApiClient and checks the rides list opened
 * from the drawer. The list fetches pages of ten, shows each ride's figures, and loads the next
 * page when scrolled to the end. It opens the summary of a finished ride but refuses a running
 * one. The same summary is reached from a ride notification, including when the server record has
 * no fare. Two more tests check that a running ride's fields survive a parcel, and that a fetch
 * failing after the list was left still ends in the internet-error toast without harm.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.RideFragment;
import com.google.android.material.navigation.NavigationView;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.RidesFragment;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import ride.models.RideData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import zalbevex.ApiClient;

/** Drawer → your rides: pages of past rides with their figures; a ride opens its summary, as does a ride's notification. */
@RunWith(RobolectricTestRunner.class)
public class RideHistoryTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    /** Ends a ride on the server as the end flow does: end request at the station, then the return. */
    private static void finish(long rideId) throws Exception {
        Map<String, Object> at = new HashMap<>();
        at.put("lat", 12.3052);
        at.put("lng", 76.6552);
        at.put("accuracy", 8.0);
        ApiClient.getApi().endRide(rideId, at).execute();
        ApiClient.getApi().completeRide(rideId, new HashMap<>()).execute();
    }

    private java.util.List<StubServer.Request> pages() {
        java.util.List<StubServer.Request> out = new java.util.ArrayList<>();
        // The prefix match also returns requests for single rides under the same path, so only the
        // list's own requests, one per page, are kept.
        for (StubServer.Request r : harness.server.requests("/api/v1/rides")) if (r.path.equals("/api/v1/rides")) out.add(r);
        return out;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Returns the text of one row's TextView; the row must be laid out, or its holder is null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void pastRidesArePagedWithTheirFiguresAndOpenTheirSummary() throws Exception {
        long first = RidingTest.rideStartedEarlier(harness, "9845055555", "CR000101");
        String userId = harness.server.ride(first).get("user_id").getAsString();
        // After the loop, latest is the running ride and second is the last one finished, so the
        // newest-first list shows latest at position 0 and second at position 1.
        long latest = first, second = 0;
        for (int i = 0; i < 11; i++) {
            finish(latest);
            second = latest;
            // Each new ride reuses the first ride's user and cycle and starts at the same point.
            latest = ApiClient.getApi().issueRide(userId, "CR000101", "12.3052", "76.6552", "8.0").execute().body().data.id;
        }
        // eleven finished rides and the one still running, newest first

        DashBoardActivity dash = LoginTest.logIn(harness, "9845055555");
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_rides, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rvRides);
        // Twelve rides exist, but only the first page of ten is loaded.
        AppHarness.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Exact specs of 1080 by 400 lay out only the first few rows, so the scroll below is
        // needed to reach the end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);

        StubServer.Request page1 = pages().get(0);
        // The first request asks for page 1 with ten rides per page.
        assertEquals("1", page1.fields.get("page"));
        assertEquals("10", page1.fields.get("per"));
        assertEquals("Cycle Ride : " + second, text(list, 1, R.id.tvRideSummary));
        // The paid amount shows the server's fare, cut to an int, after the rupee sign.
        assertEquals(dash.getString(R.string.rupee_symbol) + " " + (int) harness.server.ride(second).get("fare").getAsDouble(), text(list, 1, R.id.tvTotalPaid));
        assertEquals(harness.server.ride(second).get("started_at").getAsString(), text(list, 1, R.id.tvRideDate));
        assertEquals("01s", text(list, 1, R.id.tvRideTime));

        // Scrolling far past the last row triggers the second page, which brings the two remaining
        // rides.
        list.scrollBy(0, 5000);
        AppHarness.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("2", pages().get(1).fields.get("page"));

        list.scrollToPosition(0);
        // Laid out again after scrolling back, so rows 0 and 1 have holders.
        list.layout(0, 0, 1080, 400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The running ride at position 0 refuses to open.
        assertEquals(dash.getString(R.string.ride_not_completed_yet), ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RideFragment summary = (RideFragment) dash.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Ride ID: " + second + " ", ((TextView) summary.getView().findViewById(R.id.tvRideNo)).getText().toString());
    }

    @Test
    public void aRideNotificationOpensThatRidesSummary() throws Exception {
        long rideId = RidingTest.rideStartedEarlier(harness, "9845066661", "CR000103");
        finish(rideId);

        RideNotificationActivity screen = Robolectric.buildActivity(RideNotificationActivity.class,
                new Intent("FCM_RIDE_ACTIVITY").putExtra("id", rideId).putExtra("type", 2)).setup().get();
        // The activity fetches the ride before showing the summary, so the test waits for the
        // fragment, and the extra idle then lets it fill its views.
        AppHarness.idleUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RideFragment);
        shadowOf(Looper.getMainLooper()).idle();

        RideFragment summary = (RideFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Ride ID: " + rideId + " ", ((TextView) summary.getView().findViewById(R.id.tvRideNo)).getText().toString());
        assertEquals("Vehicle Number :KA09 CR 103 (Cycle)", ((TextView) summary.getView().findViewById(R.id.tvCycleNumber)).getText().toString());
    }

    @Test
    public void aRideWithoutAFareShowsZeroCharges() throws Exception {
        long rideId = RidingTest.rideStartedEarlier(harness, "9845066662", "CR000103");
        finish(rideId);
        harness.server.ride(rideId).remove("fare"); // the server's record carries no amount

        RideNotificationActivity screen = Robolectric.buildActivity(RideNotificationActivity.class,
                new Intent("FCM_RIDE_ACTIVITY").putExtra("id", rideId).putExtra("type", 2)).setup().get();
        AppHarness.idleUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RideFragment);
        shadowOf(Looper.getMainLooper()).idle();

        RideFragment summary = (RideFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        String zero = screen.getString(R.string.rupee_symbol) + " 0.00";
        // With no fare, both the ride charge and the total show zero to two decimal places.
        assertEquals(zero, ((TextView) summary.getView().findViewById(R.id.tvRideCharge)).getText().toString());
        assertEquals(zero, ((TextView) summary.getView().findViewById(R.id.tvTotalPaid)).getText().toString());
    }

    @Test
    public void aRideStillRunningSurvivesAParcel() throws Exception {
        long rideId = RidingTest.rideStartedEarlier(harness, "9845066664", "CR000103");
        // the ride as the app reads it from the server: no end, fare, totals or addresses yet
        RideData ride = ApiClient.getApi().getRide(rideId).execute().body().data;
        RideData back = CityTest.throughParcel(ride, RideData.CREATOR);
        assertEquals(Long.valueOf(rideId), back.id);
        assertEquals(null, back.finishedAt);
        assertEquals("12.3052", back.properties.fromLat);
        assertEquals(null, back.properties.rideDistance);
    }

    @Test
    public void leavingTheRidesBeforeTheirFetchFailsIsHarmless() throws Exception {
        harness.signedUpRider("9845066663");
        DashBoardActivity dash = LoginTest.logIn(harness, "9845066663");
        shadowOf(Looper.getMainLooper()).idle();
        // The port is kept so a plain socket can take the server's place once it stops.
        int port = java.net.URI.create(harness.server.baseUrl()).getPort();
        harness.server.stop();
        // the network takes the next request and then drops it
        ServerSocket listener = new ServerSocket();
        // Address reuse lets the bind succeed on the port the stopped server just released.
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", port));
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_rides, 0);
        dash.getSupportFragmentManager().executePendingTransactions();
        Fragment rides = dash.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(rides instanceof RidesFragment);
        // accept blocks the test until the rides fragment's request connects, and the connection
        // is then held open and never answered.
        Socket held = listener.accept();

        // Back leaves the rides list while its request is still pending.
        dash.onBackPressed();
        // Idles in 100 ms steps until the fragment is detached, which is when its context becomes
        // null.
        AppHarness.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rides.getContext() == null;
        });
        // Closing both sockets only now makes the held request fail after the fragment is gone.
        listener.close();
        held.close();

        // showedToast passes if the internet-error toast was shown at any point, not only as the
        // latest toast.
        AppHarness.idleUntil(() -> ShadowToast.showedToast(dash.getString(R.string.please_check_internet_try_again)));
    }
}
