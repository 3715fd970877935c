/*
 * Handles the server's reply to a complaint submitted from CycleIssueFragment. Every outcome first
 * dismisses the progress dialog on the host's DashBoardActivity and then shows one toast that
 * depends on the outcome. A transport IOException gets a connectivity message and any other
 * failure a generic one. A 2xx reply with status "success" shows a confirmation and leaves the
 * screen. Any other 2xx body shows its own message, and a non-2xx reply shows the raw error body.
 * The host's hostContext must be set and must be a DashBoardActivity.
 */
package app.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import complaints.ComplaintResponse;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.text.StringsKt;

public final class ComplaintSubmitCallback implements Callback<ComplaintResponse> {
    /**
     * Supplies both the activity, through hostContext, and string lookup, through getString, for
     * every message shown here.
     */
    public final CycleIssueFragment host;

    public ComplaintSubmitCallback(CycleIssueFragment cycleIssueFragment) {
        this.host = cycleIssueFragment;
    }

    /**
     * Retrofit calls this when no HTTP reply was obtained. An IOException here includes lost
     * connectivity and timeouts, because SocketTimeoutException is an IOException.
     */
    @Override // retrofit2.Callback
    public final void onFailure(Call<ComplaintResponse> apiCall, Throwable th) {
        String str;
        String expression;
        DashBoardActivity dashBoardActivity;
        Intrinsics.checkNotNullParameter(apiCall, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        FragmentActivity fragmentActivity = this.host.hostContext;
        // A null hostContext raises Kotlin's uninitialized-property error under the name
        // "mContext". A host activity that is not a DashBoardActivity fails the cast with
        // ClassCastException.
        if (fragmentActivity != null) {
            ((DashBoardActivity) fragmentActivity).dismissProgressDialog();
            if (th instanceof IOException) {
                FragmentActivity fragmentActivity2 = this.host.hostContext;
                if (fragmentActivity2 != null) {
                    dashBoardActivity = (DashBoardActivity) fragmentActivity2;
                    str = this.host.getString(R.string.please_check_internet_try_again);
                    // This text is only the label used if the null check below fails; it plays no
                    // part in what is shown.
                    expression = "getString(R.string.pleas…check_internet_try_again)";
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
            } else {
                FragmentActivity fragmentActivity3 = this.host.hostContext;
                if (fragmentActivity3 != null) {
                    dashBoardActivity = (DashBoardActivity) fragmentActivity3;
                    str = this.host.getString(R.string.unknow_issue_try_again);
                    expression = "getString(R.string.unknow_issue_try_again)";
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
            }
            Intrinsics.checkNotNullExpressionValue(str, expression);
            dashBoardActivity.showToast(str);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
    }

    /**
     * Checks run in a fixed order: HTTP success, then a non-null body, then status. Each branch
     * returns after its single toast, so no reply shows two messages.
     */
    @Override // retrofit2.Callback
    public final void onResponse(Call<ComplaintResponse> apiCall, Response<ComplaintResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(apiCall, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "response");
        FragmentActivity fragmentActivity = this.host.hostContext;
        if (fragmentActivity != null) {
            ((DashBoardActivity) fragmentActivity).dismissProgressDialog();
            // isSuccessful is true for codes 200 to 299. Any other code skips to the error-body
            // branch further down.
            if (apiResponse.isSuccessful()) {
                ComplaintResponse complaintResponse = apiResponse.body();
                if (complaintResponse != null) {
                    String str2 = complaintResponse.status;
                    // A body whose status is null fails this check with an exception instead of
                    // falling through to the message toast.
                    Intrinsics.checkNotNull(str2);
                    // Only when status equals "success" exactly is the confirmation shown and
                    // the screen closed.
                    if (StringsKt.equals(str2, "success", false)) {
                        FragmentActivity fragmentActivity2 = this.host.hostContext;
                        if (fragmentActivity2 != null) {
                            DashBoardActivity dashBoardActivity = (DashBoardActivity) fragmentActivity2;
                            String string = this.host.getString(R.string.complaint_registered_successfully);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.compl…_registered_successfully)");
                            dashBoardActivity.showToast(string);
                            ComponentActivity componentActivity = this.host.hostContext;
                            if (componentActivity != null) {
                                // onBackPressed closes the complaint screen after the
                                // confirmation. The return that follows stops the message toast
                                // below from also running.
                                componentActivity.onBackPressed();
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                                throw null;
                            }
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                }
                // Reached when the body is null or its status is not "success". A null body then
                // fails the checkNotNull below, and a null message fails the next check.
                FragmentActivity fragmentActivity3 = this.host.hostContext;
                if (fragmentActivity3 != null) {
                    DashBoardActivity dashBoardActivity2 = (DashBoardActivity) fragmentActivity3;
                    Intrinsics.checkNotNull(complaintResponse);
                    String str3 = complaintResponse.message;
                    Intrinsics.checkNotNull(str3);
                    dashBoardActivity2.showToast(str3);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            FragmentActivity fragmentActivity4 = this.host.hostContext;
            if (fragmentActivity4 != null) {
                DashBoardActivity dashBoardActivity3 = (DashBoardActivity) fragmentActivity4;
                // For a non-2xx reply Retrofit carries the server's text in errorBody. Calling
                // string() reads that body to the end, so it can be consumed only once.
                ResponseBody errorBody = apiResponse.errorBody();
                Intrinsics.checkNotNull(errorBody);
                String string2;
                try {
                    string2 = errorBody.string();
                } catch (IOException e) {
                    // An IOException while reading the error text escapes unchecked, so the toast
                    // is not shown.
                    throw sneakyThrow(e);
                }
                Intrinsics.checkNotNullExpressionValue(string2, "response.errorBody()!!.string()");
                dashBoardActivity3.showToast(string2);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }

    // Rethrows a checked exception unchanged, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at run time, so the original exception propagates unchanged.
        // The RuntimeException return type lets callers write "throw sneakyThrow(e)", which ends
        // the branch so the variable counts as assigned.
        throw (T) thrown;
    }
}
