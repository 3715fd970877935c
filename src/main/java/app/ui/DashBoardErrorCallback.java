/*
 * Retrofit callback for a complaint request from the dashboard that only reacts to transport
 * failures. It shows a toast that tells network errors apart from other errors. Any HTTP response,
 * successful or not, is accepted with no further action.
 */
package app.ui;

import complaints.ComplaintResponse;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

public final class DashBoardErrorCallback implements Callback<ComplaintResponse> {

    public final DashBoardFragment fragment;

    @Override
    public final void onFailure(Call<ComplaintResponse> call, Throwable t) {
        String s;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        DashBoardFragment dashBoardFragment;
        // IOException covers connection problems and timeouts and gets the check-your-internet
        // text. Every other throwable gets the generic text.
        if (t instanceof IOException) {
            dashBoardFragment = this.fragment;
            s = dashBoardFragment.getString(R.string.please_check_internet_try_again);
            Intrinsics.checkNotNullExpressionValue(s, "getString(R.string.pleas\u2026check_internet_try_again)");
        } else {
            dashBoardFragment = this.fragment;
            s = dashBoardFragment.getString(R.string.unknow_issue_try_again);
            Intrinsics.checkNotNullExpressionValue(s, "getString(R.string.unknow_issue_try_again)");
        }
        dashBoardFragment.showToast(s);
    }

    public DashBoardErrorCallback(DashBoardFragment dashBoardFragment) {
        this.fragment = dashBoardFragment;
    }

    /**
     * Only the null checks run here, so error status codes are neither read nor reported to the
     * user.
     */
    @Override
    public final void onResponse(Call<ComplaintResponse> call, Response<ComplaintResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
    }
}
