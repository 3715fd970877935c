/*
 * Handles clicks on the Aadhar KYC screen, with a branch chosen by the action code fixed at
 * construction. Code 0 shuts down the camera and returns to KYCActivity, 1 and 2 choose the front
 * or back side and launch the camera, and any other code builds and sends the profile update. The
 * submit path reads the cached user JSON from preferences, text from the screen's views and the
 * two captured image URIs. It builds a map of multipart text parts and a list of file parts, plus
 * a logParams map of what was sent. logParams and the parsed UserResponse go to
 * AadharUploadCallback, which dismisses the progress dialog this code shows.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.account.User;
import app.account.UserResponse;
import com.google.android.gms.vision.CameraSource;
import androidx.appcompat.app.AppCompatDialog;
import retrofit2.Call;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.AadharKycActivity;
import in.quavovel.zalbevex.activities.KYCActivity;
import zalbevex.ApiClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import prefs.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class AadharKycClickListener implements View.OnClickListener {
    public final AadharKycActivity activity;
    /**
     * Branch selector for onClick: 0 close, 1 front capture, 2 back capture, any other value
     * submits.
     */
    public final int action;

    public AadharKycClickListener(AadharKycActivity aadharKycActivity, int i) {
        this.action = i;
        this.activity = aadharKycActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                AadharKycActivity kycActivity = this.activity;
                int defaultSide = AadharKycActivity.defaultSide;
                try {
                    CameraSource cameraSource = kycActivity.cameraSource;
                    if (cameraSource != null) {
                        // The source is stopped before it is released, and the release frees the
                        // camera for the next screen.
                        cameraSource.stop();
                        CameraSource currentCameraSource = kycActivity.cameraSource;
                        currentCameraSource.release();
                    }
                    SurfaceHolder.Callback callback = kycActivity.surfaceCallback;
                    // The surface callback is only removed when both it and the holder exist, so
                    // later surface changes stop reaching the activity's callback.
                    if (callback != null) {
                        SurfaceHolder surfaceHolder = kycActivity.surfaceHolder;
                        if (surfaceHolder != null) {
                            surfaceHolder.removeCallback(callback);
                        }
                    }
                } catch (Exception e) {
                    // A teardown failure is only printed, and the navigation below still runs.
                    e.printStackTrace();
                }
                kycActivity.startActivity(new Intent(kycActivity, KYCActivity.class));
                // Finishing after starting KYCActivity takes this screen off the back stack.
                kycActivity.finish();
                return;
            }
            case 1: {
                AadharKycActivity kycActivity = this.activity;
                int defaultSide = AadharKycActivity.defaultSide;
                // imageSide tells AadharKycResultCallback which URI to crop, so it must be set
                // before launchCamera.
                kycActivity.imageSide = 1;
                kycActivity.launchCamera();
                return;
            }
            case 2: {
                AadharKycActivity kycActivity = this.activity;
                int defaultSide = AadharKycActivity.defaultSide;
                kycActivity.imageSide = 2;
                kycActivity.launchCamera();
                return;
            }
            default: {
                AadharKycActivity kycActivity = this.activity;
                int defaultSide = AadharKycActivity.defaultSide;
                Ilc.Companion companion = Ilc.Companion;
                // The user is rebuilt from the JSON saved under "user", the same object the upload
                // callback later merges into and saves again.
                UserResponse userResponse = Ilc.mGson.fromJson(AppPrefs.getStore().preferences.getString("user", ""), UserResponse.class);
                HashMap<String, Object> logParams = new HashMap<>();
                // With no user there is no account to update, so nothing is gathered or sent.
                if (userResponse.user == null) {
                    String message = kycActivity.getString(R.string.please_enter_email);
                    kycActivity.showToast(message);
                    return;
                }
                HashMap<String, RequestBody> formParts = new HashMap<>();
                if (userResponse.profile != null && userResponse.profile.id != null) {
                    // The existing profile id is only sent when the cached profile has one.
                    formParts.put("user[profile_attributes][id]", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userResponse.profile.id)));
                }
                // logParams only feeds the activity's log record and is never sent to the server.
                logParams.put("user_id", AppPrefs.getStore().getUserId());
                ArrayList<MultipartBody.Part> imageParts = new ArrayList<>();
                if (kycActivity.frontImageUri != null) {
                    Uri uri = kycActivity.frontImageUri;
                    // The URI's path is opened as a local file, so each image URI must point at a
                    // readable file.
                    String path = uri.getPath();
                    File file = new File(path);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // The front scan goes under id_proof_scan and the back scan under
                    // id_proof_scan2, each using the file's own name.
                    imageParts.add(MultipartBody.Part.createFormData("user[profile_attributes][id_proof_scan]", file.getName(), fileBody));
                    String name = file.getName();
                    logParams.put("id_proof_scan_local", name);
                }
                if (kycActivity.backImageUri != null) {
                    Uri backUri = kycActivity.backImageUri;
                    String backPath = backUri.getPath();
                    File backFile = new File(backPath);
                    RequestBody backFileBody = RequestBody.create(MediaType.parse("multipart/form-data"), backFile);
                    imageParts.add(MultipartBody.Part.createFormData("user[profile_attributes][id_proof_scan2]", backFile.getName(), backFileBody));
                    String backName = backFile.getName();
                    logParams.put("id_proof_scan2_local", backName);
                }
                String uid = ((AppCompatTextView) kycActivity.findCachedView(R.id.tvUid)).getText().toString();
                String fullName = ((AppCompatTextView) kycActivity.findCachedView(R.id.tvName)).getText().toString();
                String gender = ((AppCompatTextView) kycActivity.findCachedView(R.id.tvGender)).getText().toString();
                // Slashes become hyphens, so "01/02/1990" is parsed below as "01-02-1990".
                String dob = ((AppCompatTextView) kycActivity.findCachedView(R.id.tvDOB)).getText().toString().replace("/", "-");
                String address = ((AppCompatTextView) kycActivity.findCachedView(R.id.tvAddress)).getText().toString();
                String height = String.valueOf(((AppCompatEditText) kycActivity.findCachedView(R.id.etHeight)).getText());
                String weight = String.valueOf(((AppCompatEditText) kycActivity.findCachedView(R.id.etWeight)).getText());
                String email = String.valueOf(((AppCompatEditText) kycActivity.findCachedView(R.id.etEmail)).getText());
                boolean emailEmpty = email.length() == 0;
                // Fall back to the stored e-mail when the entered one is missing or invalid.
                if (emailEmpty || !email.contains("@")) {
                    User user = userResponse.user;
                    if ((user != null ? user.email : null) != null) {
                        email = user.email;
                    }
                }
                // Both sides are required, and returning here drops everything gathered so far, so
                // no request is made.
                if (kycActivity.frontImageUri == null || kycActivity.backImageUri == null) {
                    String message = kycActivity.getString(R.string.please_add_both_side_image_aadhar);
                    kycActivity.showToast(message);
                    return;
                }
                if (email.length() > 0) {
                    formParts.put("user[email]", kycActivity.createTextBody(email));
                    logParams.put("email", email);
                }
                User currentUser = userResponse.user;
                String mobileNumber = currentUser.mobileNumber;
                // A cached user with no mobile number throws here, before the dialog is shown or
                // any request is made.
                Objects.requireNonNull(mobileNumber);
                logParams.put("mobile", mobileNumber);
                User sameUser = userResponse.user;
                String mobile = sameUser.mobileNumber;
                // The mobile number is always sent, taken from the cache and not from the screen.
                formParts.put("user[mobile_number]", kycActivity.createTextBody(mobile));
                if (fullName.length() > 0) {
                    formParts.put("user[profile_attributes][name]", kycActivity.createTextBody(fullName));
                    logParams.put("name", fullName);
                }
                if (address.length() > 0) {
                    formParts.put("user[profile_attributes][address]", kycActivity.createTextBody(address));
                    logParams.put("address", address);
                }
                if (gender.length() > 0) {
                    formParts.put("user[profile_attributes][gender]", kycActivity.createTextBody(gender));
                    logParams.put("gender", gender);
                }
                // A non-empty UID sends both the proof type and the serial, and an empty one sends
                // neither.
                if (uid.length() > 0) {
                    formParts.put("user[profile_attributes][id_proof_type]", kycActivity.createTextBody("aadhar_card"));
                    logParams.put("id_proof_type", "aadhar_card");
                    formParts.put("user[profile_attributes][id_proof_serial]", kycActivity.createTextBody(uid));
                    logParams.put("id_proof_serial", uid);
                }
                if (dob.length() > 0) {
                    try {
                        // The dob is logged before parsing, so the log keeps it even when parsing
                        // or formatting fails and the dob part is left out.
                        logParams.put("dob", dob);
                        String date = DateFormats.isoDateFormat.format(DateFormats.displayDateFormat.parse(dob));
                        formParts.put("user[profile_attributes][dob]", kycActivity.createTextBody(date));
                    } catch (Exception ignored) {
                    }
                }
                // Height and weight are sent exactly as typed and are not logged.
                if (height.length() > 0) {
                    formParts.put("user[profile_attributes][height_in_cm]", kycActivity.createTextBody(height));
                }
                if (weight.length() > 0) {
                    formParts.put("user[profile_attributes][weight_in_kg]", kycActivity.createTextBody(weight));
                }
                AppCompatDialog progressDialog = kycActivity.progressDialog;
                if (progressDialog == null) {
                    AppCompatDialog newDialog = new AppCompatDialog(kycActivity, R.style.CustomBottomSheetDialogTheme);
                    // Feature 1 is Window.FEATURE_NO_TITLE. The dialog can't be cancelled, so it
                    // stays up until the upload callback dismisses it.
                    newDialog.supportRequestWindowFeature(1);
                    newDialog.setContentView(R.layout.custom_progress_dialog);
                    newDialog.setCancelable(false);
                    newDialog.setCanceledOnTouchOutside(false);
                    ((AppCompatTextView) newDialog.findViewById(R.id.tvProgressText)).setText("Updating user details, Please wait...");
                    // Keeping the dialog on the activity lets the later code that dismisses it
                    // reach it.
                    kycActivity.progressDialog = newDialog;
                } else {
                    ((AppCompatTextView) progressDialog.findViewById(R.id.tvProgressText)).setText("Updating user details, Please wait...");
                }
                Dialog dialog = kycActivity.progressDialog;
                dialog.show();
                // The credentials come from preferences: the user id, the stored "email" value
                // (not the one typed), and the auth token.
                Call<UserResponse> updateUserWithVehicle = ApiClient.instance.createApi().updateUserWithVehicle(AppPrefs.getStore().getUserId(), AppPrefs.getStore().preferences.getString("email", ""), AppPrefs.getStore().preferences.getString("user_auth_token", ""), formParts, imageParts);
                // The request runs asynchronously, and AadharUploadCallback finishes the flow with
                // the same logParams and cached user.
                updateUserWithVehicle.enqueue(new AadharUploadCallback(kycActivity, logParams, userResponse));
                return;
            }
        }
    }
}
