/*
 * Exercises the complaint form opened from the home screen's help dialog. It covers field checks
 * in a fixed order, the geocoded place, the ticked parts and an attached document in the multipart
 * request, and the rule that the locate button fills the place only once. GeocoderStandIn is
 * installed as a shadow: setUp teaches it one address with its coordinates and tearDown clears it,
 * so a typed location resolves only to what a test placed. The parcel test checks that absent
 * fields of a complaint reply come back null.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.GeocoderStandIn;
import in.quavovel.zalbevex.R;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import complaints.ComplaintResponse;
import com.google.gson.Gson;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Home "call us" → cycle issue: serial, place, description, parts and an attachment reach the server as a complaint. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderStandIn.class)
public class ReportIssueTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Before
    public void setUp() throws Exception {
        // These coordinates are the ones the sent complaint must carry as latitude and longitude.
        GeocoderStandIn.place("Palace Gate, Mysuru", 12.3052, 76.6552);
    }

    @After
    public void tearDown() {
        // Clears the placed addresses so none of them leaks into the next test.
        GeocoderStandIn.reset();
    }

    /** Opens the given entry of the home screen's help menu ("call us"); returns the issue screen. */
    static View openIssue(DashBoardActivity dash, int entry) {
        View home = dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Idles before the click so the home fragment finishes the work it posted at start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.findViewById(R.id.callUs).performClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so one is built from the adapter for the same index,
        // and entry is passed as both position and id.
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The container now holds the issue form in place of the home screen.
        return dash.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private void submit(View form) {
        form.findViewById(R.id.btnSubmit).performClick();
        // Three seconds of looper time let the click's posted work and any toast run before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void aCycleIssueIsSentWithItsPartsAndAttachment() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845012345");
        // Entry 2 opens a form whose complaint is sent with issue_category 2.
        View form = openIssue(dash, 2);
        ((EditText) form.findViewById(R.id.etSerial)).setText("CR000101");
        ((EditText) form.findViewById(R.id.etLocation)).setText("Palace Gate, Mysuru");
        ((EditText) form.findViewById(R.id.etDescribe)).setText("Chain keeps slipping");
        form.findViewById(R.id.cbMotor).performClick();
        form.findViewById(R.id.cbPedals).performClick();
        form.findViewById(R.id.ivAddImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dash).getNextStartedActivityForResult();
        // The picker accepts images and PDFs.
        assertArrayEquals(new String[] {"image/*", "application/pdf"}, pick.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/service-record.pdf");
        // Registering the stream lets the app read the picked content URI as if a provider served
        // it.
        shadowOf(dash.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("%PDF-1.4 service record".getBytes()));
        shadowOf(dash).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));

        submit(form);
        // The request is awaited first and the toast second, so both the send and the handling of
        // the reply are done before the asserts.
        AppHarness.idleUntil(() -> !harness.server.requests("/api/v1/complaints").isEmpty());
        AppHarness.idleUntil(() -> "Thank you, your complaint is registered".equals(ShadowToast.getTextOfLatestToast()));

        StubServer.Request sent = harness.server.requests("/api/v1/complaints").get(0);
        assertEquals("CR000101", sent.fields.get("vehicle_serial_no"));
        assertEquals("2", sent.fields.get("issue_category"));
        // The two ticked parts go as one quoted, comma-separated value.
        assertEquals("\"4, 1\"", sent.fields.get("issue_part"));
        // Latitude and longitude come from geocoding the typed location through the place set in
        // setUp.
        assertEquals("12.3052", sent.fields.get("latitude"));
        assertEquals("76.6552", sent.fields.get("longitude"));
        assertEquals("Chain keeps slipping", sent.fields.get("comments"));
        // The picked PDF is the only file part.
        assertEquals(1, sent.files.size());
    }

    @Test
    public void theFormIsCheckedSerialThenLocationThenDescription() {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845012345");
        // Each submit stops at the first empty field, in the order serial, location, description.
        View form = openIssue(dash, 3);
        submit(form);
        assertEquals("Please enter the cycle serial number", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etSerial)).setText("CR000101");
        submit(form);
        assertEquals("Please enter the location", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etLocation)).setText("Nowhere in particular");
        submit(form);
        assertEquals("Please describe the issue", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etDescribe)).setText("Someone cut the lock");
        // All fields are now filled, but the location is not a place the geocoder knows, so the
        // form asks for a retry and sends nothing.
        submit(form);
        AppHarness.idleUntil(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, harness.server.requests("/api/v1/complaints").size());
    }

    @Test
    public void aComplaintReplySurvivesAParcel() {
        // a cycle issue reported without comments or a location, and a reply without a message
        ComplaintResponse reply = new Gson().fromJson("{\"status\":\"success\","
                + "\"data\":{\"id\":9,\"user_id\":7,\"vehicle_serial_no\":\"CR000101\",\"issue_part\":\"Brake\"}}", ComplaintResponse.class);
        // The reply's missing message and comments must come back as null.
        ComplaintResponse back = CityTest.throughParcel(reply, ComplaintResponse.CREATOR);
        assertEquals("success", back.status);
        assertEquals(null, back.message);
        assertEquals("CR000101", back.data.vehicleSerialNo);
        assertEquals("Brake", back.data.issuePart);
        assertEquals(null, back.data.comments);
    }

    @Test
    public void locatePressedBeforeTheFirstFixFillsThePlaceOnlyOnce() throws Exception {
        DashBoardActivity dash = LoginTest.logIn(harness, "9845012345");
        View form = openIssue(dash, 2);
        EditText place = form.findViewById(R.id.etLocation);
        // Locate is pressed before any fix has arrived, and the later fix must still fill the
        // place.
        form.findViewById(R.id.btnLocate).performClick();
        AppHarness.fix(dash, 12.3052, 76.6552, 10f);
        AppHarness.idleUntil(() -> place.length() > 0);
        // The filled text is the geocoded address followed by a comma.
        assertEquals("Palace Gate, Mysuru,", place.getText().toString());

        // the rider corrects the place by hand; a later fix elsewhere leaves it as typed
        place.setText("North gate of the palace");
        GeocoderStandIn.place("Zoo Road, Mysuru", 12.3000, 76.6700);
        // Moves the looper's clock past a minute before the next fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppHarness.fix(dash, 12.3000, 76.6700, 10f);
        for (int i = 0; i < 50; i++) { // the address lookup runs off the main thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The later fix must not overwrite a place the rider typed.
        assertEquals("North gate of the palace", place.getText().toString());
    }
}
