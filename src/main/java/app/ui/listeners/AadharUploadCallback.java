/*
 * Retrofit callback for the KYC upload sent by AadharKycClickListener. Both paths first dismiss
 * and clear the activity's progress dialog, unless the activity is finishing, so the next submit
 * builds a new one. A reply counts as success only when its profile has both scan URLs, neither
 * equal to the error image URL, and both file names. On success it logs, merges the returned user,
 * profile and account into the cached UserResponse, rewrites the "user" and "email" preferences,
 * and opens DashBoardActivity. Any other outcome logs status "fail" and shows the server's message
 * or a generic toast.
 */
package app.ui.listeners;

import android.content.Intent;
import android.widget.Toast;

import app.account.User;
import app.account.UserProfile;
import app.account.UserResponse;
import app.account.Wallet;
import app.parking.PreferenceStore;
import androidx.appcompat.app.AppCompatDialog;
import app.response.ErrorResponse;
import app.response.MessageError;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.AadharKycActivity;
import in.quavovel.zalbevex.activities.DashBoardActivity;
import com.google.gson.Gson;
import okhttp3.ResponseBody;
import prefs.AppPrefs;
import kotlin.io.TextStreamsKt;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public final class AadharUploadCallback implements Callback<UserResponse> {
    public final AadharKycActivity activity;
    public final Map<String, Object> params;
    /**
     * The cached response parsed before the request. It is updated in place and saved again on
     * success.
     */
    public final UserResponse user;

    public AadharUploadCallback(AadharKycActivity aadharKycActivity, Map<String, Object> map, UserResponse userResponse) {
        this.activity = aadharKycActivity;
        this.params = map;
        this.user = userResponse;
    }

    @Override
    public final void onFailure(Call<UserResponse> call, Throwable t) {
        AadharKycActivity kycActivity = this.activity;
        int defaultSide = AadharKycActivity.defaultSide;
        if (!kycActivity.isFinishing()) {
            AppCompatDialog progressDialog = kycActivity.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
                kycActivity.progressDialog = null;
            }
        }
        AadharKycActivity target;
        int messageRes;
        // An IOException stands for a network-level failure such as no connection or a timeout,
        // and any other throwable gets the generic message.
        if (t instanceof IOException) {
            target = this.activity;
            messageRes = R.string.please_check_internet_try_again;
        } else {
            target = this.activity;
            messageRes = R.string.unknow_issue_try_again;
        }
        Toast.makeText(target, messageRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
        AadharKycActivity kycActivity = this.activity;
        int defaultSide = AadharKycActivity.defaultSide;
        boolean finishing = kycActivity.isFinishing();
        if (!finishing) {
            AppCompatDialog progressDialog = kycActivity.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
                kycActivity.progressDialog = null;
            }
        }
        // Every record logged by this callback carries type "aadhar".
        this.params.put("type", "aadhar");
        if (response.isSuccessful()) {
            // -1 is Activity.RESULT_OK. It is set for any successful HTTP reply, even when the
            // scans prove incomplete.
            this.activity.resultCode = -1;
            UserResponse updated = response.body();
            if (updated != null) {
                // Both scans must be real uploads, not the server's placeholder image.
                boolean documentsComplete = false;
                UserProfile profile = updated.profile;
                if (profile != null) {
                    String frontUrl = profile.idProofScanOriginalUrl;
                    if (frontUrl != null && !Objects.equals(frontUrl, "https://cdn.example/default-images/document-error.png")) {
                        String backUrl = profile.idProofScan2OriginalUrl;
                        if (backUrl != null && !Objects.equals(backUrl, "https://cdn.example/default-images/document-error.png")
                                && profile.idProofScanFileName != null && profile.idProofScan2FileName != null) {
                            documentsComplete = true;
                        }
                    }
                }
                if (documentsComplete) {
                    this.params.put("id_proof_scan", updated.profile.idProofScanOriginalUrl);
                    this.params.put("id_proof_scan2", updated.profile.idProofScan2OriginalUrl);
                    this.params.put("status", "success");
                    AadharKycActivity.logToFirestore(this.activity, this.params);
                    // "email" is first set to the email cached before the request, or "" if that
                    // user had none. It is then overwritten with the merged user's email.
                    AppPrefs.getStore().remove("email");
                    PreferenceStore store = AppPrefs.getStore();
                    String savedEmail = null;
                    User savedUser = this.user.user;
                    if (savedUser != null) {
                        savedEmail = Objects.toString(savedUser.email, "");
                    }
                    Objects.requireNonNull(savedEmail);
                    store.putString("email", savedEmail);
                    User updatedUser = updated.user;
                    // Only non-null parts are merged, so a reply without an account keeps the
                    // cached wallet.
                    if (updatedUser != null) {
                        this.user.user = updatedUser;
                    }
                    UserProfile updatedProfile = updated.profile;
                    if (updatedProfile != null) {
                        this.user.profile = updatedProfile;
                    }
                    Wallet wallet = updated.account;
                    if (wallet != null) {
                        this.user.account = wallet;
                    }
                    AppPrefs.getStore().remove("user");
                    PreferenceStore emailStore = AppPrefs.getStore();
                    User currentUser = this.user.user;
                    String currentEmail = currentUser.email;
                    // If the merged user has no email, this throws before "user" is saved again.
                    Objects.requireNonNull(currentEmail);
                    emailStore.putString("email", currentEmail);
                    PreferenceStore userStore = AppPrefs.getStore();
                    Ilc.Companion companion = Ilc.Companion;
                    // The merged object replaces the cached JSON that the click listener reads on
                    // the next submit.
                    String json = Ilc.mGson.toJson(this.user);
                    userStore.putString("user", json);
                    AadharKycActivity successActivity = this.activity;
                    String string = successActivity.getString(R.string.kyc_updated_successfully);
                    successActivity.showToast(string);
                    AadharKycActivity dashboardSource = this.activity;
                    dashboardSource.startActivity(new Intent(dashboardSource, DashBoardActivity.class));
                    // Finishing removes the KYC screen once the dashboard is started.
                    dashboardSource.finish();
                    return;
                }
            }
            // An incomplete upload logs whatever URLs came back ("" for a missing one), then falls
            // through to the generic failure toast.
            if (updated != null && updated.profile != null) {
                String frontUrl = Objects.toString(updated.profile.idProofScanOriginalUrl, "");
                Objects.requireNonNull(frontUrl);
                this.params.put("id_proof_scan", frontUrl);
                String backUrl = Objects.toString(updated.profile.idProofScan2OriginalUrl, "");
                Objects.requireNonNull(backUrl);
                this.params.put("id_proof_scan2", backUrl);
            }
            // The server keeps the fields it was sent, a new email among them, and later requests
            // must carry that email.
            if (updated != null && updated.user != null && updated.user.email != null) {
                AppPrefs.getStore().putString("email", updated.user.email);
            }
            // Any successful reply that fails the document check ends up here, as well as one with
            // a null body.
            this.params.put("status", "fail");
            AadharKycActivity.logToFirestore(this.activity, this.params);
        } else {
            this.params.put("status", "fail");
            AadharKycActivity.logToFirestore(this.activity, this.params);
            // The error body is parsed as ErrorResponse first, then as MessageError. A parse
            // failure or a null message moves on to the next step.
            try {
                Ilc.Companion companion = Ilc.Companion;
                Gson jsonFormatter = Ilc.mGson;
                ResponseBody errorBody = response.errorBody();
                Object parsed = jsonFormatter.fromJson(TextStreamsKt.readText(errorBody.charStream()), ErrorResponse.class);
                ErrorResponse errorResponse = (ErrorResponse) parsed;
                String message = errorResponse.message;
                Objects.requireNonNull(message);
                this.activity.showToast(message);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Ilc.Companion companion = Ilc.Companion;
                    Gson jsonFormatter = Ilc.mGson;
                    ResponseBody errorBody = response.errorBody();
                    Object parsed = jsonFormatter.fromJson(TextStreamsKt.readText(errorBody.charStream()), MessageError.class);
                    MessageError messageError = (MessageError) parsed;
                    String message = messageError.message;
                    Objects.requireNonNull(message);
                    this.activity.showToast(message);
                    return;
                } catch (Exception ignored) {
                }
            }
        }
        // Reached for incomplete uploads and for errors where neither parse gave a message.
        AadharKycActivity failedActivity = this.activity;
        String string = failedActivity.getString(R.string.aadhar_upload_fail);
        failedActivity.showToast(string);
    }
}
