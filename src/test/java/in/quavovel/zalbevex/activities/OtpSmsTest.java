/*
 * Stands in for the SMS Retriever after an OTP request. It broadcasts SMS_RETRIEVED_ACTION with a
 * SUCCESS status and a message carrying the OTP the stub server recorded. The auth screen is
 * expected to put the code into the OTP field and finish the login with no tap on verify, landing
 * on the dashboard.
 */
package in.quavovel.zalbevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import app.ui.AuthFragment;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import in.quavovel.zalbevex.AppHarness;
import in.quavovel.zalbevex.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPrefs;

/** OTP screen: the SMS the retriever hands over fills in the OTP and verifies it without a tap. */
@RunWith(RobolectricTestRunner.class)
public class OtpSmsTest {
    @Rule
    public final AppHarness harness = new AppHarness();

    @Test
    public void theRetrievedSmsFillsTheOtpAndLogsIn() {
        LoginActivity login = LoginTest.openLogin(3L);
        ((EditText) login.findViewById(R.id.etMobile)).setText("9845066666");
        login.findViewById(R.id.btnLogin).performClick();
        AppHarness.idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AuthFragment);
        String otp = harness.server.otpSentTo("9845066666");

        // The message wraps the OTP in other text, so the receiver has to pick the code out of the
        // message rather than take it whole.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + otp + " is your Zalbevex OTP. abcDEF12345");
        // Play services sends it holding the retriever's SEND permission; here the sender is this process.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        // Delivery runs through the main looper, so the test then polls until the dashboard start
        // appears.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        AppHarness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        EditText field = login.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.etOTP);
        // The field must hold exactly the OTP, not the whole message text.
        assertEquals(otp, field.getText().toString());
        assertTrue(AppPrefs.getStore().getBoolean("is_login", false));
        assertEquals(DashBoardActivity.class.getName(), AppHarness.followStartedActivity().getClass().getName());
    }
}
