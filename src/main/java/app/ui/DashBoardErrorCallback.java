package app.ui;

import checks.Intrinsics;
import complaints.ComplaintResponse;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import network.ApiCall;
import network.ApiCallback;
import network.ApiResponse;

import java.io.IOException;

/**
 * Reports a failed complaint request as a toast; any response that arrives, success or error
 * status, is ignored.
 */
public final class DashBoardErrorCallback implements ApiCallback<ComplaintResponse> {

    public final DashBoardFragment fragment;

    @Override
    public final void onFailure(ApiCall<ComplaintResponse> call, Throwable t) {
        String s;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        DashBoardFragment dashBoardFragment;
        // Network I/O failures get the connectivity message, everything else the generic one.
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
     * The body is not read; only the null checks run.
     */
    @Override
    public final void onResponse(ApiCall<ComplaintResponse> call, ApiResponse<ComplaintResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
    }
}
