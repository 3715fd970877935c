/*
 * Holds a target, an argument and a kind, and run casts both according to the kind before acting,
 * so a caller that pairs them wrongly gets a ClassCastException. For a KYC scan it checks that the
 * text is XML and stops the camera. It then swaps the scan view for the details view and fills the
 * details from the XML attributes and the stored user's email. A cycle code is only passed on as
 * text. A BLE read is turned into text, stored in the fragment and followed by a BLE command.
 */
package app.fragment.violations;

import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.account.User;
import app.account.UserResponse;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.AadharKycActivity;
import in.quavovel.zalbevex.activities.QRScanActivity;
import in.quavovel.zalbevex.fragments.DashBoardFragment;

import java.io.IOException;
import java.io.StringReader;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import prefs.AppPrefs;

/**
 * The app's callbacks that R8 merged into DispatchTask, run on the UI thread: kind 19 fills the
 * Aadhaar KYC form from a scanned QR code (target AadharKycActivity, argument the SparseArray of
 * barcodes), 20 hands a scanned cycle code to QRScanActivity, any other kind passes a BLE read
 * (argument byte[]) to DashBoardFragment.
 */
public final class AppDispatchTask implements Runnable {

    /**
     * Typed as Object so one class serves every kind; run decides the cast.
     */
    public final Object target;
    public final Object argument;
    public final int kind;

    public AppDispatchTask(
            Object target, Object argument,
            int kind
    ) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(kind){
            case 19:
                AadharKycActivity kycActivity = (AadharKycActivity) target;
                SparseArray barCodes = (SparseArray) argument;
                // Only the first detected barcode is used, whatever else the frame held.
                Barcode scannedCode = (Barcode) barCodes.valueAt(0);
                // This Kotlin check throws NullPointerException when the barcode has no display
                // value, before anything is changed.
                Intrinsics.checkNotNullExpressionValue(scannedCode.displayValue, "barCodes.valueAt(0).displayValue");
                kycActivity.currentResult = scannedCode.displayValue;
                // The prefix test ignores case, so "<?XML" passes too. Any other text leaves the
                // camera running on the scan screen and shows a toast, so the user can scan again.
                if (!StringsKt.startsWith(kycActivity.currentResult, "<?xml", true)) {
                    String string = kycActivity.getString(R.string.scan_valid_qr_code_aadhar);
                    Intrinsics.checkNotNullExpressionValue(string,
                            "getString(R.string.scan_valid_qr_code_aadhar)");
                    kycActivity.showToast(string);
                    return;
                }
                // The camera is stopped before it is released, and the timeout and surface
                // callback are removed, so none of them acts after the switch to the details view.
                try {
                    CameraSource cameraFeed = kycActivity.cameraSource;
                    if (cameraFeed != null) {
                        cameraFeed.stop();
                        CameraSource releasedFeed = kycActivity.cameraSource;
                        Intrinsics.checkNotNull(releasedFeed);
                        releasedFeed.release();
                    }
                    // A missing mHandler throws UninitializedPropertyAccessException, which the
                    // catch below only prints, so the details view is still shown.
                    Handler scanHandler = kycActivity.mHandler;
                    if (scanHandler != null) {
                        scanHandler.removeCallbacks(kycActivity.timeoutRunnable);
                        if (kycActivity.surfaceCallback != null) {
                            SurfaceHolder holder = kycActivity.surfaceHolder;
                            if (holder != null) {
                                holder.removeCallback(kycActivity.surfaceCallback);
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mHandler");
                        throw null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The view switch runs even when stopping the camera failed, since that failure is
                // only printed.
                RelativeLayout llScan = (RelativeLayout) kycActivity.findCachedView(R.id.llScan);
                llScan.setVisibility(View.GONE);
                RelativeLayout rlDetails = (RelativeLayout) kycActivity.findCachedView(R.id.rlDetails);
                rlDetails.setVisibility(View.VISIBLE);
                String scannedXml = kycActivity.currentResult;
                String username = AppPrefs.getInstance().preferences
                        .getString("user", "");
                // The stored user is read back from the JSON saved under "user" to prefill the
                // email below.
                UserResponse user = Ilc.jsonParser.fromJson(username, UserResponse.class);
                // Built outside the loop, so a second PrintLetterBarcodeData element would add its
                // parts after the first address.
                StringBuilder address = new StringBuilder();
                try {
                    XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
                    Intrinsics.checkNotNullExpressionValue(newInstance,
                            "newInstance()");
                    XmlPullParser parser = newInstance.newPullParser();
                    // With namespaces off, attributes are found by their plain names with a null
                    // namespace.
                    parser.setFeature(
                            XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    parser.setInput(new StringReader(scannedXml));
                    // Events are walked until END_DOCUMENT; only the start tag of
                    // PrintLetterBarcodeData fills the form, and other events are just logged.
                    for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                        if (eventType == XmlPullParser.START_DOCUMENT) {
                            Log.d("CooRides", "Coo Messages Start document");
                        } else if (eventType == XmlPullParser.START_TAG && Intrinsics.areEqual(
                                "PrintLetterBarcodeData", parser.getName())) {
                            ((AppCompatTextView) kycActivity.findCachedView(R.id.tvUid)).setText(parser.getAttributeValue(null, "uid"));
                            ((AppCompatTextView) kycActivity.findCachedView(R.id.tvName)).setText(parser.getAttributeValue(null, "name"));
                            // Only "M" shows as Male; any other value, including a missing gender,
                            // shows as Female.
                            String gender = parser.getAttributeValue(null, "gender");
                            ((AppCompatTextView) kycActivity.findCachedView(R.id.tvGender)).setText(Intrinsics.areEqual(gender, "M") ? "Male" : "Female");
                            AppCompatTextView tvDOB = (AppCompatTextView) kycActivity.findCachedView(R.id.tvDOB);
                            String dob = parser.getAttributeValue(null, "dob");
                            // For yob 1990 the fallback reads "01-01-1990"; it is built whether or
                            // not dob is present.
                            StringBuilder yobBuilder = new StringBuilder();
                            yobBuilder.append("01-01-");
                            yobBuilder.append(parser.getAttributeValue(null, "yob"));
                            String yob = yobBuilder.toString();
                            // Without a full date of birth, fall back to 1 January of the birth year
                            if (dob == null || dob.length() == 0) {
                                dob = yob;
                            }
                            tvDOB.setText(dob);
                            // The parts are joined in this order, each followed by ", ", so the
                            // text also ends with that separator.
                            address.append(parser.getAttributeValue(null, "co"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "loc"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "vtc"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "po"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "dist"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "state"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "pc"));
                            address.append(", ");
                            ((AppCompatTextView) kycActivity.findCachedView(R.id.tvAddress)).setText(address.toString());
                            // The email is filled only when the stored user has an account part.
                            if (user.account != null) {
                                AppCompatEditText etEmail = (AppCompatEditText) kycActivity.findCachedView(R.id.etEmail);
                                User account = user.user;
                                Intrinsics.checkNotNull(account);
                                etEmail.setText(account.email);
                            }
                        } else if (eventType == XmlPullParser.END_TAG) {
                            String endMessage = "End tag " + parser.getName();
                            Log.d("CooRides",
                                    "Coo Messages " + endMessage);
                        } else if (eventType == XmlPullParser.TEXT) {
                            String textMessage = "Text " + parser.getName();
                            Log.d("CooRides",
                                    "Coo Messages " + textMessage);
                        }
                    }
                } catch (XmlPullParserException parseException) {
                    parseException.printStackTrace();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                return;
            case 20:
                QRScanActivity scanActivity = (QRScanActivity) target;
                SparseArray scannedCodes = (SparseArray) argument;
                String displayValue = ((Barcode) scannedCodes.valueAt(0)).displayValue;
                Intrinsics.checkNotNullExpressionValue(displayValue, "barCodes.valueAt(0).displayValue");
                // The raw barcode text is passed on unchanged; QRScanActivity decides what it
                // means.
                scanActivity.handleScanResult(displayValue);
                return;
            default:
                // Every kind other than 19 and 20 lands here, so an unexpected kind fails on the
                // casts below.
                DashBoardFragment homeFragment = (DashBoardFragment) target;
                byte[] data = (byte[]) argument;
                StringBuilder messageBuilder = new StringBuilder();
                // Zero bytes are skipped wherever they occur, and each other byte becomes one
                // char, so bytes 4F 4B 00 00 give "OK". A byte above 7F is sign-extended and does
                // not become its Latin-1 character.
                for (byte dataByte : data) {
                    if (dataByte != 0) {
                        messageBuilder.append((char) dataByte);
                    }
                }
                String bleMessage = messageBuilder.toString();
                homeFragment.setReadBuffer(bleMessage);
                Log.d("CooRides", "Coo Messages " + "ble success message " + bleMessage);
                homeFragment.sendBleCommand(7);
                return;
        }
    }
}
