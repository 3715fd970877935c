/*
 * Click handler for RegistrationFragment that submits a new-station request. It shows a progress
 * dialog on the host DashBoardActivity and builds multipart form fields. These are the stored user
 * id, the fragment's latitude and longitude, the description text or a default comment, and a
 * fixed category. ApiClient's submitComplaint sends the fields with an empty attachment list. The
 * call runs asynchronously, and RegistrationCallback handles the result.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import prefs.AppPrefs;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import zalbevex.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public final class RegisterStationClickListener extends Lambda implements Function1 {
	public final RegistrationFragment owner;

	public RegisterStationClickListener(RegistrationFragment owner) {
		super(1);
		this.owner = owner;
	}

	@Override
	public final Object invoke(Object it) {
		Intrinsics.checkNotNullParameter((View)it, "it");
		// The owner's context must be a DashBoardActivity; if it was never set, the check below
		// throws.
		DashBoardActivity activity = (DashBoardActivity)owner.context;
		if (activity == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mContext");
			throw null;
		}

		String message = owner.getString(R.string.registering_new_station_please_wait);
		Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.regis…_new_station_please_wait)");
		activity.showProgressDialog(message);

		HashMap<String, RequestBody> body = new HashMap<>();
		// Nothing is added to this list, so the request carries only the form fields.
		ArrayList<MultipartBody.Part> attachments = new ArrayList<>();
		body.put("user_id", owner.createBody(String.valueOf(AppPrefs.getStore().getUserId())));
		body.put("latitude", owner.createBody(String.valueOf(owner.latitude)));
		body.put("longitude", owner.createBody(String.valueOf(owner.longitude)));

		RequestBody requestBody;
		View view = owner.rootView;
		if (view == null) {
			Intrinsics.throwUninitializedPropertyAccessException("rootView");
			throw null;
		}

		// Text that is not empty is sent as the comment; an empty field falls back to the fixed
		// default text.
		boolean hasDescription = String.valueOf(((AppCompatEditText)view.findViewById(R.id.etDescribe)).getText()).length() > 0;
		if (hasDescription) {
			view = owner.rootView;
			if (view == null) {
				Intrinsics.throwUninitializedPropertyAccessException("rootView");
				throw null;
			}

			requestBody = owner.createBody(String.valueOf(((AppCompatEditText)view.findViewById(R.id.etDescribe)).getText()));
		} else {
			requestBody = owner.createBody("Request for new COO Station");
		}

		body.put("comments", requestBody);
		// The category is always sent as the fixed string "5".
		body.put("issue_category", owner.createBody("5"));
		// enqueue returns at once; the dialog shown above is left open here while the request
		// runs.
		ApiClient.instance.createApi().submitComplaint(body, attachments).enqueue(new RegistrationCallback(owner));
		return Unit.INSTANCE;
	}
}
