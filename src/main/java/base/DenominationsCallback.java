/*
 * After progress closes, a reply either fills the amounts grid or is passed to the activity's API
 * error handling, and a transport failure shows a short toast.
 */
package base;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import denominations.DenominationListResponse;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.PaymentsActivity;
import in.quavovel.zalbevex.adapters.DenominationAdapter;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to PaymentsActivity's denominations request: the amounts fill the recharge grid, whose taps
 * go to the activity's amountListener. The progress dialog is closed either way.
 */
public final class DenominationsCallback implements Callback<DenominationListResponse> {

    public final PaymentsActivity activity;

    public DenominationsCallback(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<DenominationListResponse> call, Response<DenominationListResponse> response) {
        PaymentsActivity.dismissProgress(activity);
        DenominationListResponse body = response.body();
        // A 2xx reply can still have a null body. It falls to the else branch, where errorBody is
        // also null for a 2xx reply, so nothing is shown.
        if (response.isSuccessful() && body != null) {
            // The cached view is cast to RecyclerView, so this id must name the grid in the
            // activity's layout.
            RecyclerView grid = (RecyclerView) activity.findCachedView(R.id.rvDenominationPayments);
            // The rupee symbol and amountListener go to a new adapter, which replaces any adapter
            // set by an earlier reply.
            grid.setAdapter(new DenominationAdapter(body.data, activity.getString(R.string.rupee_symbol), activity.amountListener));
        } else {
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                PaymentsActivity.handleApiError(activity, errorBody);
            }
        }
    }

    @Override
    public final void onFailure(Call<DenominationListResponse> call, Throwable t) {
        PaymentsActivity.dismissProgress(activity);
        // A network failure gets the connectivity message, anything else the generic one.
        int messageId = t instanceof IOException ? R.string.please_check_internet_try_again : R.string.unknow_issue_try_again;
        Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
    }
}
