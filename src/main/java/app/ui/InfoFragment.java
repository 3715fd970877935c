/*
 * Shows one content page chosen by page name and city id. Factory packs both values into the
 * arguments, and onCreate reads them back. onAttach keeps the activity and rebuilds the shared
 * AppPrefs store. onCreateView inflates the layout and keeps it in rootView. onViewCreated then
 * wires the back icon and title, shows a non-cancellable progress dialog and requests the page
 * through ApiService.getPage with an InfoPageCallback. dismissProgressDialog and showToast act
 * only while the activity is not finishing and the fragment is added.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.parking.ClickHelper;
import app.parking.PreferenceStore;
import prefs.AppPrefs;

import in.quavovel.zalbevex.R;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import zalbevex.ApiClient;
import zalbevex.ApiService;
import androidx.appcompat.app.AppCompatDialog;

public final class InfoFragment extends Fragment {
    /**
     * A single shared factory. Creating the fragment through it is what sets the arguments that
     * onCreate reads.
     */
    public static final Factory Factory = new Factory();
    public FragmentActivity activity;
    /**
     * Keeps the value 1 only when the fragment has no arguments at all. If arguments exist without
     * "city_id", Bundle.getLong returns 0 and overwrites it.
     */
    public long cityId = 1;
    /**
     * Emptied every time the view is destroyed.
     */
    public LinkedHashMap cache = new LinkedHashMap();
    /**
     * Built lazily in onViewCreated and set back to null after a dismiss, so a later view builds a
     * fresh dialog.
     */
    public AppCompatDialog progressDialog;
    /**
     * Used both as the title text and as the page key in the request. It must be non-null when the
     * request is sent.
     */
    public String pageName;
    public View rootView;

    public static final class Factory {
        public final InfoFragment create(String pageName, long cityId) {
            InfoFragment infoFragment = new InfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("page_name", pageName);
            bundle.putLong("city_id", cityId);
            infoFragment.setArguments(bundle);
            return infoFragment;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.pageName = bundle2.getString("page_name");
            this.cityId = bundle2.getLong("city_id");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        this.activity = fragmentActivity;
        // Replaces the static AppPrefs.store with one bound to this activity on every attach, so
        // other readers of AppPrefs see this store from now on.
        AppPrefs.store = PreferenceStore.Companion.create(fragmentActivity);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        this.cache.clear();
        // A request still loading answers to a fragment without a view; its dialog goes with the view.
        dismissProgressDialog();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The layout is taken from the rootView field set in onCreateView, not from the view
        // parameter. A null field raises an uninitialized-property error named "rootView".
        View view2 = this.rootView;
        if (view2 != null) {
            ClickHelper.setDebouncedClickListener((AppCompatImageView) view2.findViewById(R.id.drawerIcon), new NavigateBackAction(this));
            View view3 = this.rootView;
            if (view3 != null) {
                ((AppCompatTextView) view3.findViewById(R.id.tvTitle)).setText(this.pageName);
                String string = getString(R.string.updating_content_wait);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.updating_content_wait)");
                // An existing dialog is reused, and only its text is updated.
                if (this.progressDialog == null) {
                    FragmentActivity fragmentActivity = this.activity;
                    if (fragmentActivity != null) {
                        AppCompatDialog actionDialog = new AppCompatDialog(fragmentActivity, R.style.CustomBottomSheetDialogTheme);
                        // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog shows only the
                        // custom progress layout.
                        actionDialog.supportRequestWindowFeature(1);
                        actionDialog.setContentView(R.layout.custom_progress_dialog);
                        actionDialog.setCancelable(false);
                        actionDialog.setCanceledOnTouchOutside(false);
                        ((AppCompatTextView) actionDialog.findViewById(R.id.tvProgressText)).setText(string);
                        this.progressDialog = actionDialog;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                } else {
                    AppCompatDialog actionDialog2 = this.progressDialog;
                    ((AppCompatTextView) actionDialog2.findViewById(R.id.tvProgressText)).setText(string);
                }
                try {
                    AppCompatDialog actionDialog3 = this.progressDialog;
                    // The dialog is shown only if it exists, is not already showing, the activity
                    // is not finishing and the fragment is added. This keeps show() off a window
                    // that is going away.
                    if (!(actionDialog3 == null || actionDialog3.isShowing())) {
                        Activity activity2 = this.activity;
                        if (activity2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                            throw null;
                        } else if (!activity2.isFinishing() && isAdded()) {
                            AppCompatDialog actionDialog4 = this.progressDialog;
                            Intrinsics.checkNotNull(actionDialog4);
                            actionDialog4.show();
                        }
                    }
                } catch (Exception e) {
                    // Errors from showing the dialog are printed and swallowed, so the page
                    // request below is still sent.
                    e.printStackTrace();
                }
                ApiService createApi = ApiClient.instance.createApi();
                String str2 = this.pageName;
                Intrinsics.checkNotNull(str2);
                // The request is sent after the dialog is up, so the dialog covers the whole load.
                createApi.getPage(str2, this.cityId).enqueue(new InfoPageCallback(this));
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
    }

    public final void dismissProgressDialog() {
        Activity activity2 = this.activity;
        if (activity2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else if (!activity2.isFinishing() && this.progressDialog != null && isAdded()) {
            AppCompatDialog actionDialog = this.progressDialog;
            Intrinsics.checkNotNull(actionDialog);
            actionDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public final void showToast(String str) {
        Activity activity2 = this.activity;
        if (activity2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } else if (!activity2.isFinishing() && isAdded()) {
            Context context = this.activity;
            if (context != null) {
                // The application context is used for the toast. If the activity is finishing or
                // the fragment is detached, nothing is shown.
                Toast.makeText(context.getApplicationContext(), str, 0).show();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.fragment_info, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…t_info, container, false)");
        // Stored so that onViewCreated can find the back icon and title in this layout.
        this.rootView = inflate;
        return inflate;
    }
}
