package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.prefs.AppPrefs;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;

import zalbevex.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends a new station request with the owner's coordinates and description as multipart parts; the
 * attachment list is always empty.
 */
public final class RegisterStationClickListener extends be.e implements ae.l_2 {
	public final RequestStationFragment owner;

	public RegisterStationClickListener(RequestStationFragment owner) {
		super(1);
		this.owner = owner;
	}

	@Override
	public final Object g(Object p1) {
		w.d_2.k((View)p1, "it");
		// The owner's context must be a DashBoardActivity, which shows the progress dialog.
		DashBoardActivity activity = (DashBoardActivity)owner.context;
		if (activity == null) {
			w.d_2.V("mContext");
			throw null;
		}

		String message = owner.getString(R.string.registering_new_station_please_wait);
		w.d_2.j(message, "getString(R.string.regis…_new_station_please_wait)");
		activity.showProgressDialog(message);

		HashMap<String, me.d0_2> body = new HashMap<>();
		ArrayList<me.v_2.b_2> attachments = new ArrayList<>();
		body.put("user_id", owner.createBody(String.valueOf(AppPrefs.getStore().getUserId())));
		body.put("latitude", owner.createBody(String.valueOf(owner.latitude)));
		body.put("longitude", owner.createBody(String.valueOf(owner.longitude)));

		me.d0_2 requestBody;
		View view = owner.rootView;
		if (view == null) {
			w.d_2.V("rootView");
			throw null;
		}

		// An empty description falls back to a fixed comment, so the comments part is never empty.
		boolean hasDescription = String.valueOf(((AppCompatEditText)view.findViewById(R.id.etDescribe)).getText()).length() > 0;
		if (hasDescription) {
			view = owner.rootView;
			if (view == null) {
				w.d_2.V("rootView");
				throw null;
			}

			requestBody = owner.createBody(String.valueOf(((AppCompatEditText)view.findViewById(R.id.etDescribe)).getText()));
		} else {
			requestBody = owner.createBody("Request for new COO Station");
		}

		body.put("comments", requestBody);
		// The issue category is the same for every request from this screen.
		body.put("issue_category", owner.createBody("5"));
		// The reply is handled by RegistrationCallback.
		ApiClient.instance.createApi().registerStation(body, attachments).C0(new RegistrationCallback(owner));
		return rd.f_2.a;
	}
}
