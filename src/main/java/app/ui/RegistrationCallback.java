/*
 * Retrofit callback for a request answered with a ComplaintResponse, which reports the outcome
 * through the fragment's host activity. Both callbacks dismiss the progress dialog first and then
 * show a toast. Only a reply whose status is exactly "success" also leaves the screen through
 * onBackPressed. Each step reads fragment.context, which must be a DashBoardActivity for the casts
 * to succeed.
 */
package app.ui;

import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import complaints.ComplaintResponse;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegistrationCallback implements Callback<ComplaintResponse> {

	public final RegistrationFragment fragment;

	public RegistrationCallback(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(
			Call<ComplaintResponse> call,
			Response<ComplaintResponse> response
	) {
		Intrinsics.checkNotNullParameter(call, "call");
		Intrinsics.checkNotNullParameter(response, "response");
		DashBoardActivity activity = (DashBoardActivity) fragment.context;
		// throwUninitializedPropertyAccessException always throws, so a null context never reaches
		// dismissProgressDialog.
		if (activity == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mContext");
		}
		activity.dismissProgressDialog();
		Toast toast;
		// An unsuccessful reply shows its HTTP message as the toast; the body is not read.
		if (!response.isSuccessful()) {
			activity = (DashBoardActivity) fragment.context;
			if (activity == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mContext");
			}
			toast = Toast.makeText(activity, response.message(), Toast.LENGTH_SHORT);
		} else {
			ComplaintResponse body = response.body();
			if (body == null) {
				activity = (DashBoardActivity) fragment.context;
				if (activity == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mContext");
				}
				// No body to read the outcome from, so the generic retry message is shown.
				String message = fragment.getString(R.string.unknow_issue_try_again);
				Intrinsics.checkNotNull(message);
				toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
			} else {
				String text = body.status;
				// Throws a NullPointerException if the reply carries no status.
				Intrinsics.checkNotNull(text);
				// When status equals "success", the screen is left. Any other status
				// shows the body's message instead.
				if (StringsKt.equals(text, "success", false)) {
					DashBoardActivity dashboardActivity = (DashBoardActivity) fragment.context;
					if (dashboardActivity == null) {
						Intrinsics.throwUninitializedPropertyAccessException("mContext");
					}
					toast = Toast.makeText(
							dashboardActivity,
							fragment.getString(R.string.request_registered_successfully),
							Toast.LENGTH_SHORT
					);
					// Shown here because this branch returns before the shared show at the end.
					toast.show();
					ComponentActivity defaultActivity = fragment.context;
					if (defaultActivity == null) {
						Intrinsics.throwUninitializedPropertyAccessException("mContext");
					}
					defaultActivity.onBackPressed();
					return;
				}
				activity = (DashBoardActivity) fragment.context;
				if (activity == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mContext");
				}
				Intrinsics.checkNotNull(body);
				String message = body.message;
				// Throws a NullPointerException if a non-success body has no message.
				Intrinsics.checkNotNull(message);
				toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
			}
		}
		toast.show();
	}

	@Override
	public void onFailure(Call<ComplaintResponse> call, Throwable t) {
		Intrinsics.checkNotNullParameter(call, "call");
		Intrinsics.checkNotNullParameter(t, "t");
		DashBoardActivity activity = (DashBoardActivity) fragment.context;
		if (activity == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mContext");
		}
		activity.dismissProgressDialog();
		FragmentActivity defaultContext;
		int messageId;
		if (!(t instanceof IOException)) {
			defaultContext = fragment.context;
			if (defaultContext == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mContext");
			}
			messageId = R.string.unknow_issue_try_again;
		} else {
			defaultContext = fragment.context;
			if (defaultContext == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mContext");
			}
			messageId = R.string.please_check_internet_try_again;
		}
		Toast.makeText(defaultContext, messageId, Toast.LENGTH_SHORT).show();
	}
}
