/*
 * Runs the profile screen: it shows the user and subscription stored as JSON in shared
 * preferences, refreshes them from the server, and lets the user edit and upload profile details
 * and a photo. onAttach sets mContext and the preference store, onCreateView inflates rootView,
 * and onViewCreated reads the stored user, starts fetchProfile and wires the click listeners.
 * fetchProfile merges the server reply into the user and subscription fields, writes them back to
 * preferences, and then calls bindProfile, which fills every label and edit field and ends in
 * read-only mode. submitProfile sends the edit fields and any cropped photo as a multipart
 * request; its callback merges, stores and rebinds the same way. The user, subscription, photoUri
 * and progressDialog fields are shared by all of these paths and by the listener classes that
 * receive this fragment.
 */
package in.quavovel.zalbevex.fragments;

import app.account.Subscription;
import app.account.User;
import app.account.UserDataResponse;
import app.account.UserProfile;
import app.account.UserResponse;
import app.account.Wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import zalbevex.ApiClient;
import zalbevex.ApiService;

import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.RequestBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;

import androidx.core.content.ContextCompat;

import androidx.activity.result.contract.ActivityResultContracts;
import com.bumptech.glide.Glide;

import androidx.appcompat.app.AppCompatDialog;

import app.response.ErrorDto;

import app.ui.listeners.DateFormats;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.request.RequestOptions;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;
import in.quavovel.zalbevex.activities.LoginActivity;
import in.quavovel.zalbevex.activities.UserNotificationActivity;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import com.google.gson.Gson;

import kotlin.text.StringsKt;

import prefs.AppPrefs;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import com.bumptech.glide.RequestManager;

import app.subscription.SubscriptionPlan;



import app.ui.BirthdayPickerAction;
import app.ui.CapturePhotoAction;
import app.ui.DialogDismissListener;
import app.ui.EditModeClickHandler;
import app.ui.KycClickHandler;
import app.ui.KycStartListener;
import app.ui.LanguageChangeListener;
import app.ui.NotificationNavAction;
import app.ui.ProfileActionHandler;
import app.ui.ProfileButtonListener;
import app.ui.ProfileEditModeLambda;
import app.ui.ProfileFragmentListener;
import app.ui.ProfileResultListener;
import app.ui.ProfileViewListener;
import app.ui.TariffFragment;

import app.parking.ClickHelper;
import app.parking.PreferenceStore;

/**
 * Callbacks, listener classes and the static helpers all read and write the same public fields, so
 * rootView and mContext must be set before any of them run.
 */
public final class ProfileFragment extends Fragment {
    /**
     * Both this field and the next refer to the one empty Companion instance created here.
     */
    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;
    /** The host activity, the same as mContext. */
    public FragmentActivity hostActivity;
    /**
     * Set in onCreateView and null before it; every lookup in this class goes through it, except
     * findCachedViewById, which uses getView().
     */
    public View rootView;
    /**
     * Replaced from the stored "user" JSON by bindProfile and onViewCreated; the server callbacks
     * merge their non-null parts into it and serialize the whole object back to the "user" entry.
     */
    public UserResponse user;
    /**
     * Null until a non-empty "subscriptions" entry is read or the server sends a subscription;
     * openSubscription and bindProfile branch on whether it is non-null and active.
     */
    public Subscription subscription;
    /**
     * The host activity from onAttach; used as the context for dialogs, Glide, colours and the
     * fragment manager, so most methods throw if it is still null.
     */
    public FragmentActivity mContext;
    /**
     * Set only by a successful crop in onActivityResult; submitProfile attaches the file at its
     * path whenever it is non-null.
     */
    public Uri photoUri;
    /**
     * The one progress dialog shared by showProgressDialog and dismissProgressDialog; null
     * whenever no dialog has been built or the last one was dismissed.
     */
    public AppCompatDialog progressDialog;
    /**
     * Maps a boxed view id to its View for findCachedViewById; emptied in onDestroyView because
     * the cached views belong to the destroyed hierarchy.
     */
    public LinkedHashMap viewCache;
    public Calendar calendar = Calendar.getInstance();
    /**
     * Field initializers run in the constructor, so both launchers are registered before the
     * fragment is created, as registerForActivityResult requires. This one uses the TakePicture
     * contract, which writes to a Uri given at launch and reports a Boolean to
     * ProfileFragmentListener.
     */
    public final ActivityResultLauncher pickImageLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ProfileFragmentListener(this));
    /**
     * Uses the StartActivityForResult contract; the ActivityResult of whatever Intent is launched
     * goes to ProfileResultListener.
     */
    public final ActivityResultLauncher takePhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ProfileResultListener(this));

    /**
     * Shows the details of the active subscription, or opens the tariff screen when there is none.
     */
    public static final void openSubscription(ProfileFragment fragment) {
        // The try lets the checked ParseException from DateFormat.parse leave this method
        // unchecked through sneakyThrow.
        try {
            Subscription subscription = fragment.subscription;
            // An active subscription gets a detail sheet; a null or inactive one sends the user to
            // the tariff screen instead.
            if (subscription != null && subscription.active) {
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when this runs.
                AppCompatDialog bottomSheetDialog = new AppCompatDialog(fragment.requireContext(), R.style.CustomBottomSheetDialogTheme);
                // 1: dialog without a title bar
                bottomSheetDialog.supportRequestWindowFeature(1);
                bottomSheetDialog.setContentView(R.layout.dialog_subscription);
                bottomSheetDialog.setCancelable(true);
                bottomSheetDialog.setCanceledOnTouchOutside(true);
                // The plan is read again for each label; a subscription with a null plan throws
                // NullPointerException at the first read.
                SubscriptionPlan titlePlan = fragment.subscription.plan;
                ((AppCompatTextView) bottomSheetDialog.findViewById(R.id.tvTitle)).setText(titlePlan.title);
                SubscriptionPlan descriptionPlan = fragment.subscription.plan;
                ((AppCompatTextView) bottomSheetDialog.findViewById(R.id.tvDescription))
                        .setText(descriptionPlan.description);
                SubscriptionPlan validityPlan = fragment.subscription.plan;
                ((AppCompatTextView) bottomSheetDialog.findViewById(R.id.tvValidity))
                        .setText(String.valueOf(validityPlan.validity));
                SubscriptionPlan amountPlan = fragment.subscription.plan;
                ((AppCompatTextView) bottomSheetDialog.findViewById(R.id.tvAmount))
                        .setText(String.valueOf(amountPlan.amount));
                // Purchase and expiry times are parsed with the timestamp format and redisplayed
                // with the display format; a string that does not match throws ParseException, and
                // the sheet is never shown.
                DateFormat format = DateFormats.timestampFormat;
                Date startDate = format.parse(fragment.subscription.purchaseDatetime);
                Date endDate = format.parse(fragment.subscription.expiryDatetime);
                DateFormat displayFormat = DateFormats.displayDateFormat;
                ((AppCompatTextView) bottomSheetDialog.findViewById(R.id.tvStartDate))
                        .setText(displayFormat.format(startDate));
                ((AppCompatTextView) bottomSheetDialog.findViewById(R.id.tvEndDate))
                        .setText(displayFormat.format(endDate));
                // Days left is the millisecond gap divided by 86400000, truncated toward zero,
                // plus one. For an expiry 2.5 days away, 216000000 / 86400000 = 2, giving 3. For
                // an expiry 12 hours past, -43200000 / 86400000 = 0, giving 1.
                Date currentDate = new Date();

                // Calculate days left
                long daysLeft = (endDate.getTime() - currentDate.getTime()) / 86400000 + 1L;
                ((AppCompatTextView) bottomSheetDialog.findViewById(R.id.tvDaysLeft))
                        .setText(String.valueOf((int) daysLeft));
                ((AppCompatButton) bottomSheetDialog.findViewById(R.id.btnSubmitUser))
                        .setOnClickListener(new DialogDismissListener(bottomSheetDialog, 0));
                // The submit button only dismisses the sheet through DialogDismissListener;
                // nothing else changes.
                bottomSheetDialog.show();
            } else {
                // Uses the host's fragment manager so the tariff screen replaces whatever fills
                // R.id.container, including this fragment.
                FragmentManager fragmentManager = fragment.mContext.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment tariffFragment = new TariffFragment();
                Bundle args = new Bundle();
                // TariffFragment reads these two arguments; the subscription key is present but
                // holds null.
                args.putInt("selected_option", 1);
                args.putParcelable("subscription", null);
                tariffFragment.setArguments(args);
                transaction.replace(R.id.container, tariffFragment);
                // Putting the transaction on the back stack lets Back return to the profile; the
                // entry is named with the new fragment's toString().
                transaction.addToBackStack(tariffFragment.toString());
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        } catch (Throwable thrown) {
            // The throw keyword is what the compiler checks; sneakyThrow itself already throws the
            // original Throwable unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Loads the stored user and subscription and shows them on the screen.
     */
    public static final void bindProfile(ProfileFragment fragment) {
        // The whole binding runs in one try so ParseException from the birth-date parse can leave
        // unchecked.
        try {
            // Expects a non-empty "user" entry, which onViewCreated checks for before the first
            // fetch; the parsed object replaces fragment.user, dropping any unsaved in-memory
            // changes.
            Gson jsonFormatter = Ilc.mGson;
            UserResponse storedUser = jsonFormatter.fromJson(
                    AppPrefs.getInstance().preferences.getString("user", ""), UserResponse.class);
            UserProfile userProfile = (fragment.user = storedUser).profile;
            // Parse subscription data if available.
            if (AppPrefs.getInstance().preferences.getString("subscriptions", "") != null) {
                String subscriptionsJson = AppPrefs.getInstance().preferences.getString("subscriptions", "");
                // The subscription is overwritten only when the stored JSON is non-empty;
                // otherwise the field keeps whatever it already held.
                if (subscriptionsJson.length() > 0) {
                    fragment.subscription = jsonFormatter.fromJson(
                            AppPrefs.getInstance().preferences.getString("subscriptions", ""), Subscription.class);
                }
            }
            // The name fills both the label and the edit field, but only when non-empty; an empty
            // name leaves both showing their earlier text.
            if ((userProfile != null ? userProfile.name : null) != null) {
                String name = userProfile.name;
                if (name.length() > 0) {
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvName)).setText(userProfile.name);
                    ((AppCompatEditText) fragment.rootView.findViewById(R.id.etName)).setText(userProfile.name);
                }
            }
            if (userProfile != null) {
                // Birth dates are stored in ISO form and shown in display form, for example an ISO
                // date turned into the display pattern of DateFormats. A string that does not
                // match throws ParseException and stops the rest of the binding.
                String dob = userProfile.dob;
                if (dob != null && dob.length() > 0) {
                    DateFormat displayFormat = DateFormats.displayDateFormat;
                    DateFormat isoFormat = DateFormats.isoDateFormat;
                    Date date = isoFormat.parse(userProfile.dob);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvDOB)).setText(displayFormat.format(date));
                    // Parsed again so the edit field gets its own copy of the same display text;
                    // submitProfile later parses this display text back.
                    Date editDate = isoFormat.parse(userProfile.dob);
                    ((AppCompatEditText) fragment.rootView.findViewById(R.id.etDOB))
                            .setText(displayFormat.format(editDate));
                }
                RequestBuilder<Drawable> requestBuilder;
                // Loads the small avatar URL when there is one, else the built-in account icon;
                // both are circle-cropped into ivPhoto.
                if (userProfile.avatarSmallUrl != null) {
                    requestBuilder = Glide.with(fragment.mContext).load(userProfile.avatarSmallUrl)
                            .apply(new RequestOptions().circleCrop());
                } else {
                    RequestManager requestManager = Glide.with(fragment.mContext);
                    // Boxing the resource id selects Glide's load(Integer) overload, which treats
                    // it as a drawable resource.
                    Integer placeholder = R.drawable.ic_outline_account_circle_24;
                    requestBuilder = requestManager.asDrawable().load(placeholder).apply(new RequestOptions().circleCrop());
                }
                requestBuilder.into((AppCompatImageView) fragment.rootView.findViewById(R.id.ivPhoto));
            }
            // isBlank also rejects whitespace-only values, so a height of "  " leaves the label
            // and edit field untouched; weight below follows the same rule.
            if ((userProfile != null ? userProfile.heightInCm : null) != null && !StringsKt.isBlank(userProfile.heightInCm)) {
                ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvHeight))
                        .setText(String.valueOf(userProfile.heightInCm));
                ((AppCompatEditText) fragment.rootView.findViewById(R.id.etHeight))
                        .setText(String.valueOf(userProfile.heightInCm));
            }
            if ((userProfile != null ? userProfile.weightInKg : null) != null && !StringsKt.isBlank(userProfile.weightInKg)) {
                ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvWeight))
                        .setText(String.valueOf(userProfile.weightInKg));
                ((AppCompatEditText) fragment.rootView.findViewById(R.id.etWeight))
                        .setText(String.valueOf(userProfile.weightInKg));
            }
            // Address follows the name rule: set only when non-null and non-empty.
            if ((userProfile != null ? userProfile.address : null) != null) {
                String address = userProfile.address;
                if (address.length() > 0) {
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvAddress))
                            .setText(String.valueOf(userProfile.address));
                    ((AppCompatEditText) fragment.rootView.findViewById(R.id.etAddress))
                            .setText(String.valueOf(userProfile.address));
                }
            }
            // The label shows the raw gender text, while the radio choice maps "male" and "female"
            // exactly and sends every other value, null included, to rbOther.
            if (userProfile != null) {
                ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvProfileGender)).setText(userProfile.gender);
                String gender = userProfile.gender;
                int genderButtonId;
                if (Objects.equals(gender, "male")) {
                    genderButtonId = R.id.rbMale;
                } else if (Objects.equals(gender, "female")) {
                    genderButtonId = R.id.rbFemale;
                } else {
                    genderButtonId = R.id.rbOther;
                }
                ((AppCompatRadioButton) fragment.rootView.findViewById(genderButtonId)).setChecked(true);
            }

            // A null user.user gives null text here and in the next three labels rather than
            // throwing.
            User emailUser = fragment.user.user;
            ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvUser))
                    .setText(emailUser != null ? emailUser.email : null);
            User editEmailUser = fragment.user.user;
            ((AppCompatEditText) fragment.rootView.findViewById(R.id.etEmail))
                    .setText(editEmailUser != null ? editEmailUser.email : null);
            User mobileUser = fragment.user.user;
            ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvMobile))
                    .setText(mobileUser != null ? mobileUser.mobileNumber : null);
            User cityUser = fragment.user.user;
            ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvCity))
                    .setText(cityUser != null ? cityUser.homeCityName : null);

            // From this point user.user must be non-null, as its active flag and KYC flag are read
            // directly.
            User account = fragment.user.user;
            if (account.active) {
                User kycUser = fragment.user.user;
                // Completed KYC shows the completed label and locks the KYC row; incomplete KYC
                // shows the incomplete label and makes the subscription label unclickable.
                if (kycUser.isKycCompleted) {
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc)).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc))
                            .setTextColor(ContextCompat.getColor(fragment.mContext, R.color.color_active));
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc))
                            .setText(fragment.getString(R.string.completed));
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc)).setClickable(false);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc)).setEnabled(false);
                    ((RelativeLayout) fragment.rootView.findViewById(R.id.rlYourKyc)).setEnabled(false);
                    ((RelativeLayout) fragment.rootView.findViewById(R.id.rlYourKyc)).setClickable(false);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setEnabled(true);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setClickable(true);
                } else {
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc)).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc))
                            .setTextColor(ContextCompat.getColor(fragment.mContext, R.color.color_inactive));
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc))
                            .setText(fragment.getString(R.string.incomplete));
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setEnabled(false);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setClickable(false);
                }

                // Set subscription information.
                Subscription subscription = fragment.subscription;
                // With no active subscription the label shows pay-as-you-go, the save message is
                // shown, and the label is made clickable again even when the KYC branch above
                // disabled it.
                if (subscription == null || !subscription.active) {
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription))
                            .setText(fragment.getString(R.string.pay_as_you_go));
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSaveMessage)).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setEnabled(true);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setClickable(true);
                } else {
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setVisibility(View.VISIBLE);
                    // An active subscription with a null plan shows empty text rather than
                    // throwing.
                    Subscription currentSubscription = fragment.subscription;
                    SubscriptionPlan plan;
                    String description;
                    if (currentSubscription != null && (plan = currentSubscription.plan) != null) {
                        description = plan.description;
                    } else {
                        description = null;
                    }
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setText(description);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSaveMessage)).setVisibility(View.GONE);
                }
            } else {
                ((LinearLayout) fragment.rootView.findViewById(R.id.rlHeader))
                        .setBackgroundColor(ContextCompat.getColor(fragment.mContext, R.color.disable));
                // An inactive account greys the header; the KYC row and plan row become clickable
                // only while KYC is incomplete.
                User kycUser = fragment.user.user;
                if (!kycUser.isKycCompleted) {
                    ((RelativeLayout) fragment.rootView.findViewById(R.id.rlYourKyc)).setEnabled(true);
                    ((RelativeLayout) fragment.rootView.findViewById(R.id.rlYourKyc)).setClickable(true);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc)).setVisibility(View.VISIBLE);
                    ((RelativeLayout) fragment.rootView.findViewById(R.id.rlYourPlan)).setEnabled(true);
                    ((RelativeLayout) fragment.rootView.findViewById(R.id.rlYourPlan)).setClickable(true);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setEnabled(false);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setClickable(false);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc))
                            .setTextColor(ContextCompat.getColor(fragment.mContext, R.color.color_inactive));
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc))
                            .setText(fragment.getString(R.string.incomplete));
                } else {
                    ((RelativeLayout) fragment.rootView.findViewById(R.id.rlYourKyc)).setEnabled(false);
                    ((RelativeLayout) fragment.rootView.findViewById(R.id.rlYourKyc)).setClickable(false);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc)).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc))
                            .setTextColor(ContextCompat.getColor(fragment.mContext, R.color.color_active));
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc))
                            .setText(fragment.getString(R.string.completed));
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc)).setClickable(false);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvKyc)).setEnabled(false);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setEnabled(true);
                    ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setClickable(true);
                    // Same subscription display as the active-account branch, but reached only
                    // with completed KYC; with incomplete KYC the subscription label keeps its
                    // earlier text.
                    Subscription subscription = fragment.subscription;
                    if (subscription == null || !subscription.active) {
                        ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription))
                                .setVisibility(View.VISIBLE);
                        ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription))
                                .setText(fragment.getString(R.string.pay_as_you_go));
                        ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSaveMessage))
                                .setVisibility(View.VISIBLE);
                    } else {
                        ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription))
                                .setVisibility(View.VISIBLE);
                        Subscription currentSubscription = fragment.subscription;
                        SubscriptionPlan plan;
                        String description;
                        if (currentSubscription != null && (plan = currentSubscription.plan) != null) {
                            description = plan.description;
                        } else {
                            description = null;
                        }
                        ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSubscription)).setText(description);
                        ((AppCompatTextView) fragment.rootView.findViewById(R.id.tvSaveMessage))
                                .setVisibility(View.GONE);
                    }
                }
            }
            // Every bind ends in read-only mode, so a rebind after submitting or fetching also
            // leaves edit mode.
            fragment.setEditMode(false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Looks a view up in the fragment's view and caches it by id.
     */
    public final View findCachedViewById(int id) {
        // The int id is boxed to an Integer key. The first call for an id misses the cache, finds
        // the view and stores it; a second call returns the stored view without searching.
        LinkedHashMap viewCache = this.viewCache;
        View view = (View) viewCache.get(id);
        if (view == null) {
            View fragmentView = getView();
            if (fragmentView != null) {
                view = fragmentView.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            // A miss, because there is no view yet or the id is absent, is not cached, so a later
            // call searches again.
            view = null;
        }
        return view;
    }

    /** The same as findCachedViewById. */
    public final View findCachedView(int id) {
        // Kept as a second entry point; the lookup and caching are the same.
        return findCachedViewById(id);
    }

    /**
     * Builds the dialog on first use with the message; while one already exists, only its text
     * changes, so back-to-back calls reuse one dialog.
     */
    public final void showProgressDialog(String message) {
        AppCompatDialog currentDialog = this.progressDialog;
        if (currentDialog == null) {
            AppCompatDialog dialog = new AppCompatDialog(mContext, R.style.CustomBottomSheetDialogTheme);
            // 1: dialog without a title bar
            dialog.supportRequestWindowFeature(1);
            dialog.setContentView(R.layout.custom_progress_dialog);
            // Not cancelable by Back or outside touches, so only dismissProgressDialog closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ((AppCompatTextView) dialog.findViewById(R.id.tvProgressText)).setText(message);
            // Stored before showing so dismissProgressDialog can find it even when the show below
            // is skipped.
            this.progressDialog = dialog;
        } else {
            ((AppCompatTextView) currentDialog.findViewById(R.id.tvProgressText)).setText(message);
        }

        try {
            Dialog dialog = this.progressDialog;
            // Skips show() on an already visible dialog, which happens when a second request
            // starts before the first finishes.
            if (dialog != null && !dialog.isShowing()) {
                Activity activity = this.mContext;
                // Shows only while the activity is not finishing and isAdded(). Any exception from
                // show() is printed and swallowed so the screen keeps running.
                if (!activity.isFinishing() && isAdded()) {
                    // Re-reads the field rather than using the local, so the show acts on the
                    // stored dialog.
                    Dialog shownDialog = this.progressDialog;
                    shownDialog.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the two known host types get a message: DashBoardActivity through its own showToast,
     * UserNotificationActivity through a short Toast while it is still alive. Any other host shows
     * nothing.
     */
    public final void showMessage(String message) {
        if (mContext instanceof DashBoardActivity) {
            ((DashBoardActivity) mContext).showToast(message);
        }
        if (mContext instanceof UserNotificationActivity) {
            Activity activity = (UserNotificationActivity) mContext;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Submits the user's profile updates to the server.
     * This includes personal details and an optional profile image.
     */
    public final void submitProfile() {
        // The try lets ParseException and NullPointerException from building the fields leave this
        // method unchecked.
        try {
            // With no account object in user, nothing is sent and no message is shown.
            if (user.user != null) {
                // Prepare a list for multipart body parts (for file upload).
                ArrayList<MultipartBody.Part> parts = new ArrayList<>();

                // Add the profile image to the request if it has been selected/captured.
                if (this.photoUri != null) {
                    // The URI's path is taken as a local file path; the file is read when the
                    // request body is written, not here.
                    String path = this.photoUri.getPath();
                    File imageFile = new File(path);
                    MediaType mediaType = MediaType.parse("multipart/form-data");
                    RequestBody fileRequestBody = RequestBody.create(mediaType, imageFile);
                    // The avatar goes in its own part under the nested form key, named after the
                    // local file.
                    parts.add(MultipartBody.Part.createFormData("user[profile_attributes][avatar]", imageFile.getName(),
                            fileRequestBody));
                }

                // Prepare a map for all the other text-based form fields.
                HashMap<String, RequestBody> fields = new HashMap<>();

                // All text fields are read from the edit views, so submitting from read-only mode
                // sends whatever bindProfile last placed in them.
                String email = String.valueOf(((AppCompatEditText) rootView.findViewById(R.id.etEmail)).getText());
                String fullName = String.valueOf(((AppCompatEditText) rootView.findViewById(R.id.etName)).getText());
                String dob = String.valueOf(((AppCompatEditText) rootView.findViewById(R.id.etDOB)).getText());
                String height = String.valueOf(((AppCompatEditText) rootView.findViewById(R.id.etHeight)).getText());
                String weight = String.valueOf(((AppCompatEditText) rootView.findViewById(R.id.etWeight)).getText());
                String address = String.valueOf(((AppCompatEditText) rootView.findViewById(R.id.etAddress)).getText());

                String gender;
                // No checked button gives -1, which matches none of the three ids and leaves
                // gender empty, so no gender is sent.
                if (findCachedViewById(R.id.rgGender) != null) {
                    int checkedId = ((RadioGroup) findCachedViewById(R.id.rgGender)).getCheckedRadioButtonId();
                    if (checkedId == R.id.rbFemale) {
                        gender = "female";
                    } else if (checkedId == R.id.rbMale) {
                        gender = "male";
                    } else if (checkedId == R.id.rbOther) {
                        gender = "other";
                    } else {
                        gender = "";
                    }
                } else {
                    gender = "";
                }

                // find() passes when the name contains a letter anywhere, so "42 Bob" is accepted
                // and "1234" or an empty field is rejected with the valid-name message.
                if (Pattern.compile("[a-zA-Z]+\\.?", Pattern.CASE_INSENSITIVE).matcher(fullName).find()) {
                    UserProfile profile = user.profile;
                    // The profile id is sent only when the stored profile has one.
                    if (profile != null && profile.id != null) {
                        MediaType mediaType = MediaType.parse("multipart/form-data");
                        fields.put("user[profile_attributes][id]",
                                RequestBody.create(mediaType, String.valueOf(user.profile.id)));
                    }
                    // The stored mobile number is always sent; a null one throws
                    // NullPointerException and nothing is sent.
                    fields.put("user[mobile_number]", createTextBody(Objects.requireNonNull(user.user.mobileNumber)));
                    // An empty or malformed email is left out and the user is told, but the
                    // request still goes ahead with the other fields.
                    if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        fields.put("user[email]", createTextBody(email));
                    } else {
                        showMessage("Email is invalid updating other details");
                    }

                    // Always true here, since the name passed the letter check above.
                    if (fullName.length() > 0) {
                        fields.put("user[profile_attributes][name]", createTextBody(fullName));
                    }
                    // The typed date is read in display form and sent in compact form; text that
                    // does not match the display format throws ParseException before any dialog or
                    // request.
                    if (dob.length() > 0) {
                        DateFormat dateFormat = DateFormats.compactDateFormat;
                        Date date = DateFormats.displayDateFormat.parse(dob);
                        String newDate = dateFormat.format(date);
                        fields.put("user[profile_attributes][dob]", createTextBody(newDate));
                    }
                    // Empty height, weight, gender or address fields are left out of the request
                    // rather than sent as empty values.
                    if (height.length() > 0) {
                        fields.put("user[profile_attributes][height_in_cm]", createTextBody(height));
                    }
                    if (weight.length() > 0) {
                        fields.put("user[profile_attributes][weight_in_kg]", createTextBody(weight));
                    }
                    if (gender.length() > 0) {
                        fields.put("user[profile_attributes][gender]", createTextBody(gender));
                    }
                    if (address.length() > 0) {
                        fields.put("user[profile_attributes][address]", createTextBody(address));
                    }

                    // --- Send Request to API ---
                    showProgressDialog(getString(R.string.updating_user_details_please_wait));
                    // The request carries the stored user id, email and auth token read from
                    // preferences; missing entries become "".
                    ApiService apiService = ApiClient.Companion.getApi();
                    int userId = AppPrefs.getInstance().getUserId();
                    String storedEmail = Objects.requireNonNull(AppPrefs.getInstance().preferences.getString("email", ""));
                    String authToken = Objects.requireNonNull(
                            AppPrefs.getInstance().preferences.getString("user_auth_token", ""));
                    apiService.updateUserWithVehicle(userId, storedEmail, authToken, fields, parts)
                            .enqueue(new Callback<UserResponse>() {
                                @Override
                                public final void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                                    // The dialog is dismissed first on every response, successful
                                    // or not.
                                    ProfileFragment.this.dismissProgressDialog();
                                    // Only a successful reply whose body has a profile takes the
                                    // update path; a successful reply without one falls through to
                                    // the not-updated message.
                                    if (response.isSuccessful()) {
                                        UserResponse body = response.body();
                                        if ((body != null ? body.profile : null) != null) {
                                            ((AppCompatImageView) ProfileFragment.this.rootView.findViewById(R.id.ivEdit))
                                                    .setVisibility(View.VISIBLE);
                                            ((AppCompatImageView) ProfileFragment.this.rootView.findViewById(R.id.ivSubmit))
                                                    .setVisibility(View.GONE);
                                            ((AppCompatImageView) ProfileFragment.this.rootView.findViewById(R.id.ivCancel))
                                                    .setVisibility(View.GONE);
                                            // Update local user data with the response from the server.
                                            User updatedUser = body.user;
                                            // Each part of the reply replaces the stored part only
                                            // when present, so a missing account keeps the earlier
                                            // one.
                                            if (updatedUser != null) {
                                                ProfileFragment.this.user.user = updatedUser;
                                            }
                                            UserProfile updatedProfile = body.profile;
                                            if (updatedProfile != null) {
                                                ProfileFragment.this.user.profile = updatedProfile;
                                            }
                                            Wallet updatedAccount = body.account;
                                            if (updatedAccount != null) {
                                                ProfileFragment.this.user.account = updatedAccount;
                                            }

                                            // Persist the updated user data to shared preferences.
                                            AppPrefs.getInstance().remove("user");
                                            // The email is stored separately from the user JSON; a
                                            // user without an email stores "".
                                            PreferenceStore emailStore = AppPrefs.getInstance();
                                            User savedUser = ProfileFragment.this.user.user;
                                            emailStore.putString("email", Objects.toString(savedUser.email, ""));
                                            PreferenceStore userStore = AppPrefs.getInstance();
                                            String userJson = Ilc.mGson.toJson(ProfileFragment.this.user);
                                            userStore.putString("user", userJson);
                                            // A fragment left meanwhile has no context for the rebind.
                                            if (!ProfileFragment.this.isAdded()) return;
                                            // The rebind reads back the "user" entry just written,
                                            // so the screen shows the merged result in read-only
                                            // mode.
                                            ProfileFragment.bindProfile(ProfileFragment.this);
                                            // Returning here skips the not-updated message below.
                                            return;
                                        }
                                    } else {
                                        // The server's error message is shown when the body
                                        // parses; a null body, bad JSON or a null message throws
                                        // inside the try and falls through to the generic message.
                                        try {
                                            ResponseBody errorBody = response.errorBody();
                                            ErrorDto errorDto = Ilc.mGson.fromJson(
                                                    errorBody.string(), ErrorDto.class);
                                            ProfileFragment fragment = ProfileFragment.this;
                                            fragment.showMessage(Objects.requireNonNull(errorDto.message));
                                            return;
                                        } catch (Exception ex) {
                                            // If parsing the error fails, fall through to the generic error message.
                                            ex.printStackTrace();
                                        }
                                    }
                                    // Reached by a success without a profile or by an error body
                                    // that could not be shown.
                                    ProfileFragment fragment = ProfileFragment.this;
                                    // The getString call below needs an attached fragment.
                                    if (!fragment.isAdded()) return;
                                    fragment.showMessage(fragment.getString(R.string.profile_not_updated));
                                }

                                @Override
                                public final void onFailure(Call<UserResponse> call, Throwable t) {
                                    ProfileFragment.this.dismissProgressDialog();
                                    t.printStackTrace();
                                    // A fragment left meanwhile has no context for the message.
                                    if (!ProfileFragment.this.isAdded()) return;
                                    // Provide specific feedback for network errors.
                                    ProfileFragment fragment = ProfileFragment.this;
                                    String msg;
                                    // IOException covers connection and read failures, which get
                                    // the check-internet message; anything else gets the
                                    // unknown-issue message.
                                    if (t instanceof IOException) {
                                        msg = fragment.getString(R.string.please_check_internet_try_again);
                                    } else {
                                        msg = fragment.getString(R.string.unknow_issue_try_again);
                                    }
                                    fragment.showMessage(msg);
                                }
                            });
                } else {
                    // Reached when the name has no letters; nothing is sent.
                    showMessage(getString(R.string.please_enter_valid_name));
                }
            }
        } catch (Throwable thrown) {
            // Rethrows through sneakyThrow so checked exceptions need no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Receives results started through the fragment's legacy startActivityForResult path; only the
     * crop request code is handled.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 203: image crop request
        if (requestCode == 203) {
            // The crop result is read before the result code is checked, so the error branch below
            // can use it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Any non-OK code other than the crop-error code, such as a cancel, is ignored with no
            // message.
            if (resultCode != Activity.RESULT_OK) {
                // 204: crop failed
                if (resultCode == 204) {
                    // The crop library's error code; its exception's localized message is shown,
                    // and a null message throws.
                    String localizedMessage = result.getError().getLocalizedMessage();
                    showMessage(Objects.requireNonNull(localizedMessage));
                }
            } else {
                // A successful crop stores the URI, shows it circle-cropped in ivPhoto, and
                // submits at once, so the current edit-field values are sent with the photo.
                this.photoUri = result.getUri();
                RequestManager requestManager = Glide.with(mContext);
                Uri croppedUri = this.photoUri;
                RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable().load(croppedUri).apply(new RequestOptions().circleCrop());
                requestBuilder.into((AppCompatImageView) rootView.findViewById(R.id.ivPhoto));
                String message = "profile photo " + this.photoUri;
                // Debug log of the cropped photo URI.
                Log.d("ZephyrCycles", "Zephyr Messages " + message);
                submitProfile();
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // marks the lifecycle callback as handled
        super.onDestroyView();
        // Runs after super so the cache cannot hand out views from the destroyed hierarchy when
        // the view is created again.
        viewCache.clear();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Shows the stored mobile number straight away, before the server reply arrives.
        if (AppPrefs.getInstance().preferences.getString("user_mobile", "") != null) {
            String mobile = AppPrefs.getInstance().preferences.getString("user_mobile", "");
            if (mobile.length() > 0) {
                ((AppCompatTextView) rootView.findViewById(R.id.tvMobile))
                        .setText(AppPrefs.getInstance().preferences.getString("user_mobile", ""));
            }
        }
        // A stored user means a logged-in session: it and any stored subscription are parsed, then
        // refreshed from the server. Without one the login flag is cleared and the login screen is
        // opened.
        if (AppPrefs.getInstance().preferences.getString("user", "") != null
                && AppPrefs.getInstance().preferences.getString("user", "").length() > 0) {
            Gson jsonFormatter = Ilc.mGson;
            user = jsonFormatter.fromJson(AppPrefs.getInstance().preferences.getString("user", ""), UserResponse.class);
            if (AppPrefs.getInstance().preferences.getString("subscriptions", "") != null) {
                String subscriptionsJson = AppPrefs.getInstance().preferences.getString("subscriptions", "");
                if (subscriptionsJson.length() > 0) {
                    subscription = jsonFormatter.fromJson(
                            AppPrefs.getInstance().preferences.getString("subscriptions", ""), Subscription.class);
                }
            }
            // false keeps the approval message from showing on a plain screen load.
            fetchProfile(false);
        } else {
            AppPrefs.getInstance().putBoolean("is_login", false);
            // startActivity does not finish this screen, so the listener setup below still runs.
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        // Wires the drawer icon, then sets the language row: visible only when the stored city id
        // is 5, with English checked when the stored language is "en" and Kannada otherwise.
        AppCompatImageView drawerIcon = (AppCompatImageView) rootView.findViewById(R.id.drawerIcon);
        ClickHelper.setClickListener(drawerIcon, new NotificationNavAction(this));
        ((TableRow) findCachedViewById(R.id.trLanguage))
                .setVisibility(AppPrefs.getInstance().preferences.getLong("user_city_id", 0L) == 5L ? View.VISIBLE
                        : View.GONE);
        ((AppCompatEditText) rootView.findViewById(R.id.etDOB)).setClickable(true);
        ((RadioButton) findCachedViewById(Objects.equals(AppPrefs.getInstance().getLanguage(), "en") ? R.id.rbEnglish
                : R.id.rbKannada)).setChecked(true);

        // Listener for when a different language is selected.
        ((RadioGroup) rootView.findViewById(R.id.rgLanguage))
                .setOnCheckedChangeListener(new LanguageChangeListener(this));
        // Each listener below gets this fragment and reads its fields when clicked; what each does
        // is in its own class.
        AppCompatEditText etDOB = (AppCompatEditText) rootView.findViewById(R.id.etDOB);
        ClickHelper.setClickListener(etDOB, new BirthdayPickerAction(this));
        AppCompatTextView tvSubscription = (AppCompatTextView) rootView.findViewById(R.id.tvSubscription);
        ClickHelper.setClickListener(tvSubscription, new ProfileButtonListener(this));
        RelativeLayout rlYourPlan = (RelativeLayout) rootView.findViewById(R.id.rlYourPlan);
        ClickHelper.setClickListener(rlYourPlan, new ProfileViewListener(this));
        AppCompatTextView tvKyc = (AppCompatTextView) rootView.findViewById(R.id.tvKyc);
        ClickHelper.setClickListener(tvKyc, new KycStartListener(this));
        AppCompatImageView ivPhoto = (AppCompatImageView) rootView.findViewById(R.id.ivPhoto);
        ClickHelper.setClickListener(ivPhoto, new CapturePhotoAction(this));
        RelativeLayout rlYourKyc = (RelativeLayout) rootView.findViewById(R.id.rlYourKyc);
        ClickHelper.setClickListener(rlYourKyc, new KycClickHandler(this));
        ((AppCompatImageView) rootView.findViewById(R.id.ivEdit)).setVisibility(View.VISIBLE);
        // The edit icon starts visible; the submit callback hides ivSubmit and ivCancel and shows
        // ivEdit again after an update.
        AppCompatImageView ivEdit = (AppCompatImageView) rootView.findViewById(R.id.ivEdit);
        ClickHelper.setClickListener(ivEdit, new EditModeClickHandler(this));
        AppCompatImageView ivCancel = (AppCompatImageView) rootView.findViewById(R.id.ivCancel);
        // Cancel and submit icons get their own listener classes.
        ClickHelper.setClickListener(ivCancel, new ProfileEditModeLambda(this));
        AppCompatImageView ivSubmit = (AppCompatImageView) rootView.findViewById(R.id.ivSubmit);
        ClickHelper.setClickListener(ivSubmit, new ProfileActionHandler(this));
    }

    /**
     * The view cache is created here; the launcher fields are registered by their initializers in
     * this same constructor.
     */
    public ProfileFragment() {
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Dismisses the custom progress dialog if one exists.
     */
    public final void dismissProgressDialog() {
        // mContext must already be set. While the activity is finishing or the fragment is
        // detached, the dialog is neither dismissed nor cleared, so a later showProgressDialog
        // reuses it.
        Activity activity = this.mContext;
        if (!activity.isFinishing() && this.progressDialog != null && isAdded()) {
            AppCompatDialog dialog = this.progressDialog;
            // Clearing the field after dismiss makes the next showProgressDialog build a new
            // dialog.
            dialog.dismiss();
            // Nullify to ensure a fresh instance is created next time.
            this.progressDialog = null;
        }
    }

    /**
     * Fetches the user details from the server and stores them.
     */
    public final void fetchProfile(final boolean showMessage) {
        // The dialog opens before the request and closes at the start of either callback.
        showProgressDialog(getString(R.string.updating_user_details_please_wait));
        // The user is fetched by the stored user id alone.
        ApiClient.Companion.getApi().getUser(AppPrefs.getInstance().getUserId())
                .enqueue(new Callback<UserDataResponse>() {
                    @Override
                    public final void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                        ProfileFragment.this.dismissProgressDialog();
                        // A fragment left meanwhile has no context to show the refresh in.
                        if (!ProfileFragment.this.isAdded()) return;
                        if (response.isSuccessful()) {
                            UserDataResponse body = response.body();
                            // Only a body whose status equals "success" ignoring case, with data
                            // and a user, is merged; every other reply goes straight to the rebind
                            // from stored data.
                            if ((body != null ? body.status : null) != null) {
                                String status = body.status;
                                if (status.equalsIgnoreCase("success") && body.data != null && body.data.user != null) {
                                    UserResponse userData = body.data;
                                    User account = userData.user;
                                    // account is never null here: a success body without a user
                                    // is handled like any other status, and the screen is rebound
                                    // from what is stored.
                                    if (account.active) {
                                        ((AppCompatTextView) ProfileFragment.this.rootView.findViewById(R.id.tvActive))
                                                .setTextColor(ContextCompat.getColor(ProfileFragment.this.mContext,
                                                        R.color.color_active));
                                        ((AppCompatTextView) ProfileFragment.this.rootView.findViewById(R.id.tvActive))
                                                .setText(ProfileFragment.this.getString(R.string.your_account_is_active));
                                        // showMessage is true only when the caller asks for the
                                        // approval message; onViewCreated passes false.
                                        if (showMessage) {
                                            ProfileFragment.this.showMessage(
                                                    "Hurray!! Your account is approved.\nUse your Zephyr Cycles app to get your cycle");
                                        }
                                    } else {
                                        ((AppCompatTextView) ProfileFragment.this.rootView.findViewById(R.id.tvActive))
                                                .setTextColor(ContextCompat.getColor(ProfileFragment.this.mContext,
                                                        R.color.color_inactive));
                                        ((AppCompatTextView) ProfileFragment.this.rootView.findViewById(R.id.tvActive))
                                                .setText(ProfileFragment.this.getString(R.string.your_account_is_inactive));
                                    }
                                    // Always true, given the check above; the mobile number is
                                    // stored first, and a null one throws.
                                    if (userData.user != null) {
                                        PreferenceStore mobileStore = AppPrefs.getInstance();
                                        User mobileUser = userData.user;
                                        mobileStore.putString("user_mobile",
                                                Objects.requireNonNull(mobileUser.mobileNumber));
                                        // The account and the other parts merge into the current
                                        // user, keeping parts the reply leaves out.
                                        ProfileFragment.this.user.user = userData.user;
                                    }
                                    UserProfile profile = userData.profile;
                                    if (profile != null) {
                                        ProfileFragment.this.user.profile = profile;
                                    }
                                    Wallet wallet = userData.account;
                                    if (wallet != null) {
                                        ProfileFragment.this.user.account = wallet;
                                    }
                                    // The stored subscription is replaced only when the reply has
                                    // one; a reply without one keeps the earlier subscription.
                                    Subscription subscription = userData.subscription;
                                    if (subscription != null) {
                                        ProfileFragment.this.subscription = subscription;
                                        AppPrefs.getInstance().remove("subscriptions");
                                        PreferenceStore subscriptionStore = AppPrefs.getInstance();
                                        String subscriptionJson = Ilc.mGson.toJson(userData.subscription);
                                        subscriptionStore.putString("subscriptions", subscriptionJson);
                                    }
                                    // City id, active flag, email and the merged user are
                                    // rewritten together. A null city id throws, and the entries
                                    // written before it stay stored. A user without an email stores "".
                                    AppPrefs.getInstance().remove("user");
                                    // The city id comes from the reply's user, while the email
                                    // comes from the merged user, which is the same object after
                                    // the merge above.
                                    PreferenceStore cityStore = AppPrefs.getInstance();
                                    User cityUser = userData.user;
                                    cityStore.putLong("user_city_id", Objects.requireNonNull(cityUser.homeCityId));
                                    PreferenceStore activeStore = AppPrefs.getInstance();
                                    User activeUser = userData.user;
                                    activeStore.putBoolean("user_active", activeUser.active);
                                    PreferenceStore emailStore = AppPrefs.getInstance();
                                    User emailUser = ProfileFragment.this.user.user;
                                    emailStore.putString("email", Objects.toString(emailUser.email, ""));
                                    PreferenceStore userStore = AppPrefs.getInstance();
                                    String userJson = Ilc.mGson.toJson(ProfileFragment.this.user);
                                    userStore.putString("user", userJson);
                                }
                            }
                        }
                        // Every response ends in a rebind from preferences, so a failed or
                        // unmerged reply still refreshes the screen from what is stored.
                        ProfileFragment.bindProfile(ProfileFragment.this);
                    }

                    @Override
                    public final void onFailure(Call<UserDataResponse> call, Throwable t) {
                        ProfileFragment.this.dismissProgressDialog();
                        // A fragment left meanwhile has no context for the message.
                        if (!ProfileFragment.this.isAdded()) return;
                        // Network failures get the check-internet message, any other Throwable the
                        // unknown-issue message.
                        int msg = t instanceof IOException ? R.string.please_check_internet_try_again
                                : R.string.unknow_issue_try_again;
                        ProfileFragment fragment = ProfileFragment.this;
                        fragment.showMessage(fragment.getString(msg));
                    }
                });
    }

    /**
     * Wraps one form value as a text/plain part.
     */
    public final RequestBody createTextBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * Switches the profile between its editable fields and its read-only display.
     */
    public final void setEditMode(boolean editMode) {
        // Edit mode hides the status, KYC block and read-only rows and shows the input layouts,
        // edit fields and gender radios; read-only mode reverses each of these. The photo is
        // clickable only in edit mode.
        if (editMode) {
            ((AppCompatTextView) rootView.findViewById(R.id.tvActive)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.llKycDetails)).setVisibility(View.GONE);
            ((AppCompatTextView) rootView.findViewById(R.id.tvName)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.trDOB)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.trHeight)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.trWeight)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.trEmail)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.trAddress)).setVisibility(View.GONE);
            ((AppCompatTextView) rootView.findViewById(R.id.tvProfileGender)).setVisibility(View.GONE);
            ((TextInputLayout) rootView.findViewById(R.id.itvName)).setVisibility(View.VISIBLE);
            ((TextInputLayout) rootView.findViewById(R.id.itvDOB)).setVisibility(View.VISIBLE);
            ((TextInputLayout) rootView.findViewById(R.id.itvHeight)).setVisibility(View.VISIBLE);
            ((TextInputLayout) rootView.findViewById(R.id.itvWeight)).setVisibility(View.VISIBLE);
            ((TextInputLayout) rootView.findViewById(R.id.itvEmail)).setVisibility(View.VISIBLE);
            ((AppCompatEditText) rootView.findViewById(R.id.etName)).setVisibility(View.VISIBLE);
            ((AppCompatEditText) rootView.findViewById(R.id.etDOB)).setVisibility(View.VISIBLE);
            ((AppCompatEditText) rootView.findViewById(R.id.etHeight)).setVisibility(View.VISIBLE);
            ((AppCompatEditText) rootView.findViewById(R.id.etWeight)).setVisibility(View.VISIBLE);
            ((AppCompatEditText) rootView.findViewById(R.id.etEmail)).setVisibility(View.VISIBLE);
            ((AppCompatImageView) rootView.findViewById(R.id.ivPhoto)).setClickable(true);
            ((RadioGroup) rootView.findViewById(R.id.rgGender)).setVisibility(View.VISIBLE);
            ((TextInputLayout) rootView.findViewById(R.id.itvAddress)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) rootView.findViewById(R.id.trAddress)).setVisibility(View.VISIBLE);
            ((AppCompatTextView) rootView.findViewById(R.id.tvActive)).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.llKycDetails)).setVisibility(View.VISIBLE);
            ((AppCompatTextView) rootView.findViewById(R.id.tvName)).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.trDOB)).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.trEmail)).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.trHeight)).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.trWeight)).setVisibility(View.VISIBLE);
            ((TextInputLayout) rootView.findViewById(R.id.itvName)).setVisibility(View.GONE);
            ((TextInputLayout) rootView.findViewById(R.id.itvDOB)).setVisibility(View.GONE);
            ((TextInputLayout) rootView.findViewById(R.id.itvHeight)).setVisibility(View.GONE);
            ((TextInputLayout) rootView.findViewById(R.id.itvWeight)).setVisibility(View.GONE);
            ((TextInputLayout) rootView.findViewById(R.id.itvEmail)).setVisibility(View.GONE);
            ((AppCompatEditText) rootView.findViewById(R.id.etName)).setVisibility(View.GONE);
            ((AppCompatEditText) rootView.findViewById(R.id.etDOB)).setVisibility(View.GONE);
            ((AppCompatEditText) rootView.findViewById(R.id.etHeight)).setVisibility(View.GONE);
            ((AppCompatEditText) rootView.findViewById(R.id.etWeight)).setVisibility(View.GONE);
            ((AppCompatEditText) rootView.findViewById(R.id.etEmail)).setVisibility(View.GONE);
            ((RadioGroup) rootView.findViewById(R.id.rgGender)).setVisibility(View.GONE);
            ((TextInputLayout) rootView.findViewById(R.id.itvAddress)).setVisibility(View.GONE);
            ((AppCompatTextView) rootView.findViewById(R.id.tvProfileGender)).setVisibility(View.VISIBLE);
            ((AppCompatImageView) rootView.findViewById(R.id.ivPhoto)).setClickable(false);
        }
    }

    @Override
    public final void onAttach(Context context) {
        // mContext is set before the preference store is created, as the store is built from it.
        super.onAttach(context);
        // Both instanceof branches are followed by an unconditional cast, so mContext ends as the
        // attached context whatever its type, and a context that is not a FragmentActivity throws
        // ClassCastException.
        if (context instanceof DashBoardActivity) {
            mContext = (DashBoardActivity) context;
        }
        if (context instanceof UserNotificationActivity) {
            mContext = (UserNotificationActivity) context;
        }
        mContext = (FragmentActivity) context;
        // Each attach replaces the shared AppPrefs store with one created for this context.
        AppPrefs.store = PreferenceStore.Companion.create(mContext);
        // hostActivity and mContext refer to the same activity from here on.
        hostActivity = mContext;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // rootView is stored before onViewCreated runs, which reads it straight away.
        rootView = view;
        return view;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into a no-op, so the original Throwable is thrown unwrapped;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Empty holder behind the two static Companion fields.
     */
    public static final class Companion {}
}
