/*
 * One class implements many callback interfaces and routes each callback by the integer kind given
 * to the constructor, casting the stored target to whatever type that branch expects. Methods with
 * a switch choose a branch by kind, and the default branch catches every value without its own
 * case. Methods without a switch treat target as one fixed type whatever kind holds. Kind and
 * target are fixed at construction, so a caller must pair each kind with a target of the matching
 * runtime type, or the cast throws ClassCastException. The d and shareRideImage methods let
 * checked exceptions escape unwrapped through sneakyThrow.
 */
package app.ride;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import b9.l0_2;

import app.parking.AppHelper;
import app.parking.GpsChecker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.maps.MapView;

import ha.j0_2;
import ha.k0_2;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.QRScanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ride.models.RideData;
import app.ui.CycleIssueFragment;
import app.ui.OtpVerifyFragment;
import app.ui.RideFragment;

import kotlin.jvm.internal.Intrinsics;
import w9.e0_2;

/**
 * Shared implementation of several callback interfaces; {@code kind} selects which behaviour runs
 * and {@code target} is the object the callback acts on.
 */
public final class RideActionDispatcher implements n.a_2, b4.b_2.a_2, a4.q_2.c_2, a4.q_2.a_2, f8.a_2, c6.a_2, ba.a_2.a_3, yc.d_2, c6.e, tc.f_2, e0_2.b_2, c6.d_2, ActivityResultCallback, r5.a_2.f_2, c6.f_2 {

    /**
     * Selects the branch in every switching method; for example, in a() kind 0 reaches case 0
     * while 5 or any other value falls to default.
     */
    public final int kind;

    /**
     * Receiver of the callback's work; its runtime type must match what the branch chosen by kind
     * casts it to.
     */
    public final Object target;

    @Override
    public final Object a(Object object) {
        switch (kind) {
            default: {
                final a4.q_2 dao = (a4.q_2) target;
                final Cursor cursor = (Cursor) object;
                p3.b_2 logger = a4.q_2.f;
                // A null target fails here with NullPointerException before any row is read, not
                // partway through the loop.
                Objects.requireNonNull(dao);
                // Each remaining row is read once, with the id from column 0 and the content from
                // column 1, and is passed on with MESSAGE_TOO_OLD; closing the cursor is left to
                // whoever supplied it.
                while (cursor.moveToNext()) {
                    final int id2 = cursor.getInt(0);
                    final String cachedContent = cursor.getString(1);
                    dao.d(id2, w3.c_2.a_2.MESSAGE_TOO_OLD, cachedContent);
                }
                return null;
            }
            // The target is the string handed to M, and the callback argument is the receiver.
            case 0: {
                final String packageName = (String) target;
                ((k1.a_2) object).M(packageName);
                return null;
            }
        }
    }

    @Override
    public final void onActivityResult(final Object object) {
        switch (kind) {
            default: {
                final CycleIssueFragment cycleIssueFragment = (CycleIssueFragment) target;
                final CycleIssueFragment.Companion companion = CycleIssueFragment.Companion;
                Intrinsics.checkNotNullParameter(cycleIssueFragment, "this$0");
                Intrinsics.checkNotNullParameter((ActivityResult) object, "result");
                // -1 is Activity.RESULT_OK, so a cancelled capture or an unset statusMessage
                // leaves the fragment untouched.
                if (((ActivityResult) object).getResultCode() == -1 && cycleIssueFragment.statusMessage != null) {
                    final String statusMessage = cycleIssueFragment.statusMessage;
                    Intrinsics.checkNotNull(statusMessage);
                    final File file = new File(statusMessage);
                    final FragmentActivity hostContext = cycleIssueFragment.hostContext;
                    // throwUninitializedPropertyAccessException always throws, so the following
                    // throw null is never reached and only satisfies the compiler.
                    if (hostContext == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                    final hb.a_2 imageProcessor = hb.a_2.b(hostContext);
                    final String capturedPath = cycleIssueFragment.statusMessage;
                    Intrinsics.checkNotNull(capturedPath);
                    // The processed copy's path replaces imagePath, and later steps read the image
                    // only through this field.
                    cycleIssueFragment.imagePath = imageProcessor.a(new File(capturedPath)).getAbsolutePath();
                    final String imagePath = cycleIssueFragment.imagePath;
                    Intrinsics.checkNotNull(imagePath);
                    final File file2 = new File(imagePath);
                    // The preview is loaded and the raw capture deleted only when the processed
                    // file exists; otherwise the raw file at statusMessage stays on disk.
                    if (file2.exists()) {
                        final FragmentActivity glideContext = cycleIssueFragment.hostContext;
                        if (glideContext == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                            throw null;
                        }
                        final RequestBuilder<Drawable> request = Glide.with(glideContext).asDrawable().load(file2);
                        final View rootView = cycleIssueFragment.rootView;
                        if (rootView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootView");
                            throw null;
                        }
                        request.into((AppCompatImageView) rootView.findViewById(R.id.ivAddImage));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                break;
            }
            case 20: {
                QRScanActivity qrScanActivity = (QRScanActivity) target;
                int requestCode = QRScanActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(qrScanActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue((Boolean) object, "granted");
                // A denied permission shows a long toast (duration 1) and leaves the camera off,
                // while a granted one starts it.
                if (!((Boolean) object).booleanValue()) {
                    Toast.makeText(qrScanActivity.getApplicationContext(), qrScanActivity.getString(R.string.please_enter_cycle_number), 1).show();
                    break;
                } else {
                    qrScanActivity.startCamera();
                    break;
                }
            }
        }
    }

    @Override
    public final Object d(final c6.i_2 task) {
        try {
            switch (kind) {
                case 9: {
                    final com.google.firebase.firestore.e reference = (com.google.firebase.firestore.e) target;
                    // Builds a new reference from the target's a and b fields and wraps it with
                    // the cast result of task.m().
                    return new z8.o(new com.google.firebase.firestore.e(reference.a, reference.b), (l0_2) task.m(), reference.b);
                }
                case 8: {
                    final com.google.firebase.firestore.a_2 value = (com.google.firebase.firestore.a_2) target;
                    // The call runs for its side effect before the target is returned, so anything
                    // it throws escapes through the outer catch instead of the value being
                    // returned.
                    task.m();
                    return value;
                }
                default: {
                    Objects.requireNonNull((ha.p_2) target);
                    Bundle bundle = (Bundle) task.n(IOException.class);
                    if (bundle != null) {
                        // Keys are tried in order: registration_id, then unregistered, then error.
                        // For example, error "RST" throws INSTANCE_ID_RESET, error "X" throws
                        // IOException("X"), and a bundle with none of the three logs a warning and
                        // throws SERVICE_NOT_AVAILABLE.
                        String stringExtra = bundle.getString("registration_id");
                        if (stringExtra == null) {
                            if ((stringExtra = bundle.getString("unregistered")) == null) {
                                final String stringExtra2 = bundle.getString("error");
                                if ("RST".equals(stringExtra2)) {
                                    throw new IOException("INSTANCE_ID_RESET");
                                }
                                if (stringExtra2 != null) {
                                    throw new IOException(stringExtra2);
                                }
                                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                                throw new IOException("SERVICE_NOT_AVAILABLE");
                            }
                        }
                        return stringExtra;
                    }
                    // A null bundle is reported with the same SERVICE_NOT_AVAILABLE message as an
                    // unrecognised one.
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, checked IOException included, is rethrown unchanged even though the
            // interface method declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object f() {
        switch (kind) {
            default: {
                final z3.l_2 cacheRefresher = (z3.l_2) target;
                // Every entry returned by D0() is handed to c.a with the constant 1, one call per
                // entry.
                for (final s3.q_2 entry : cacheRefresher.b.D0()) {
                    cacheRefresher.c.a(entry, 1);
                }
                return null;
            }
            case 2: {
                return ((a4.d_2) target).w();
            }
            case 3: {
                ((z3.j_2) target).i.c();
                return null;
            }
        }
    }

    @Override
    public final void k(final Exception cause) {
        switch (kind) {
            default: {
                final OtpVerifyFragment otpVerifyFragment = (OtpVerifyFragment) target;
                final OtpVerifyFragment.Companion companion = OtpVerifyFragment.Companion;
                Intrinsics.checkNotNullParameter(otpVerifyFragment, "this$0");
                // After the stack trace is printed, the OTP field's hint is reset to the enter_otp
                // string from resources.
                cause.printStackTrace();
                final View rootView = otpVerifyFragment.rootView;
                if (rootView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                ((AppCompatEditText) rootView.findViewById(R.id.etOTP)).setHint(otpVerifyFragment.H(R.string.enter_otp));
                break;
            }
            case 13: {
                final fd.c_2.a_2 emitter = (fd.c_2.a_2) (tc.i_2) target;
                // The exception is passed to b before a is called, and that order is kept here.
                emitter.b(cause);
                emitter.a();
                break;
            }
        }
    }

    @Override
    public final void onComplete(final c6.i_2 task) {
        switch (kind) {
            default: {
                ((ScheduledFuture) target).cancel(false);
                break;
            }
            case 18: {
                final k0_2.a_2 request = (k0_2.a_2) target;
                final int constant = j0_2.b;
                request.a();
                break;
            }
        }
    }

    /**
     * Arguments come as target then kind, the reverse of the field order.
     */
    public RideActionDispatcher(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean c(final Object o) {
        // No switch here, so target must be this type whatever kind holds.
        final w9.f_2 campaignCache = (w9.f_2) this.target;
        final wa.e response = (wa.e) o;
        Objects.requireNonNull(campaignCache);
        boolean valid = true;
        final long expiration = response.G();
        final long now = campaignCache.c.a();
        final File file = new File(campaignCache.b.getApplicationContext().getFilesDir(), "fiam_eligible_campaigns_cache_file");
        // A nonzero expiration alone decides: with expiration 1000, now 999 gives true and now
        // 1000 gives false.
        if (expiration != 0L) {
            valid = (now < expiration && valid);
        }
        else {
            if (!file.exists()) {
                // valid is still true here, so a missing cache file with no expiration returns
                // true.
                long result = valid ? 1 : 0;
                return result != 0L;
            }
            // Without an expiration the cache file is trusted for one day after it was written
            valid = (now < file.lastModified() + TimeUnit.DAYS.toMillis(1L) && valid);
        }
        // The long round trip maps true to 1 and false to 0 and back, so the result always equals
        // valid.
        long result = valid ? 1 : 0;
        return result != 0L;
    }

    @Override
    public final void e(final Object object) {
        final GpsChecker.GpsCallback gpsCallback = (GpsChecker.GpsCallback) this.target;
        final q5.e response = (q5.e) object;
        // The callback is told true whenever this runs, whatever the response holds, and a null
        // target is ignored.
        if (gpsCallback != null) {
            gpsCallback.onResult(true);
        }
    }

    @Override
    public final void g(final tc.e result) {
        final y9.j_2 owner = (y9.j_2) this.target;
        // Nothing is done beyond the null check, so a null owner.a throws NullPointerException.
        Objects.requireNonNull(owner.a);
    }

    @Override
    public final void h(final Bundle bundle) {
        final d8.b_2 holder = (d8.b_2) this.target;
        // The bundle goes unchanged to holder.b.
        holder.b.h(bundle);
    }

    @Override
    public final void i(final ba.b_2 value) {
        switch (kind) {
            default: {
                final w9.k0_2 eventBucket = (w9.k0_2) target;
                Objects.requireNonNull(eventBucket);
                // The value's current contents are stored on the target, replacing any earlier
                // value.
                eventBucket.a = value.get();
                break;
            }
            case 10: {
                // Hands both the target and the value to the static X.
                a9.b_2.X((a9.b_2) target, value);
                break;
            }
        }
    }

    @Override
    public final Object j() {
        final SQLiteDatabase database = (SQLiteDatabase) target;
        p3.b_2 logger = a4.q_2.f;
        // A transaction opened here must later be ended with endTransaction on this database by
        // the caller, because this method only begins it.
        database.beginTransaction();
        return null;
    }

    public final void sendBytes(final byte[] bytes) {
        final p3.f_2 transport = (p3.f_2) this.target;
        // The bytes are wrapped with DEFAULT and sent with the shared SendCallback.INSTANCE; the
        // target must also be an s3.s_2 for the cast below.
        final p3.a_2 event = new p3.a_2<>(bytes, p3.d_2.DEFAULT);
        ((s3.s_2) transport).a(event, SendCallback.INSTANCE);
    }

    public final void shareRideImage(final Bitmap bitmap) {
        try {
            // Swaps the live map for the given snapshot, captures the ride details panel as a JPEG
            // in the app's external pictures folder, then opens a share chooser for that file.
            final RideFragment rideFragment = (RideFragment) target;
            final RideFragment.Factory factory = RideFragment.Factory;
            Intrinsics.checkNotNullParameter(rideFragment, "this$0");
            final View rootView = rideFragment.rootView;
            if (rootView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            ((AppCompatImageView) rootView.findViewById(R.id.mapPreview)).setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            final View rootView2 = rideFragment.rootView;
            if (rootView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            ((AppCompatImageView) rootView2.findViewById(R.id.mapPreview)).setImageBitmap(bitmap);
            final View rootView3 = rideFragment.rootView;
            if (rootView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            ((AppCompatImageView) rootView3.findViewById(R.id.mapPreview)).setVisibility(View.VISIBLE);
            final View rootView4 = rideFragment.rootView;
            if (rootView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            ((MapView) rootView4.findViewById(R.id.map)).setVisibility(View.GONE);
            // Creates the AppHelper singleton lazily, checking again under the class lock so
            // concurrent callers cannot create two.
            if (AppHelper.instance == null) {
                synchronized (AppHelper.class) {
                    if (AppHelper.instance == null) {
                        AppHelper.instance = new AppHelper();
                    }
                }
            }
            Intrinsics.checkNotNull(AppHelper.instance);
            final View rootView5 = rideFragment.rootView;
            if (rootView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            final View viewById = (ScrollView) rootView5.findViewById(R.id.rideDetails);
            Intrinsics.checkNotNullExpressionValue(viewById, "rootView.rideDetails");
            // Lay out the ride details at their current size so the drawing cache can be captured
            viewById.measure(View.MeasureSpec.makeMeasureSpec(viewById.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(viewById.getHeight(), View.MeasureSpec.EXACTLY));
            // Places the view at its current x and y with the measured size, so the drawing cache
            // covers the whole panel.
            viewById.layout((int)viewById.getX(), (int)viewById.getY(), (int)viewById.getX() + viewById.getMeasuredWidth(), (int)viewById.getY() + viewById.getMeasuredHeight());
            viewById.setDrawingCacheEnabled(true);
            viewById.buildDrawingCache(true);
            // createBitmap copies the cache, so the image survives the cache being disabled on the
            // next line.
            final Bitmap bitmap2 = Bitmap.createBitmap(viewById.getDrawingCache());
            viewById.setDrawingCacheEnabled(false);
            Intrinsics.checkNotNullExpressionValue(bitmap2, "bitmap");
            final Context context = rideFragment.context;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            // getExternalFilesDir returns null when external storage is unavailable, and the
            // following check then throws.
            final File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            Intrinsics.checkNotNull(file);
            final RideData ride = rideFragment.ride;
            Intrinsics.checkNotNull(ride);
            // createTempFile puts generated characters between prefix and suffix, so ride id 42
            // yields a file like ride_42….jpg and repeated shares do not overwrite one another;
            // the path is kept in title.
            rideFragment.title = File.createTempFile("ride_" + ride.id, ".jpg", file).getAbsolutePath();
            try {
                final FileOutputStream fileOutputStream = new FileOutputStream(rideFragment.title);
                // Quality 100 is the highest JPEG quality value that compress accepts.
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            catch (IOException ex) {}
            final File file2 = new File(rideFragment.title);
            final FragmentActivity context2 = rideFragment.context;
            if (context2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            // The authority has to match a FileProvider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context2, "in.quavovel.zalbevex.android.file_provider", file2);
            final Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.SUBJECT", "Acme trips");
            intent.putExtra("android.intent.extra.TEXT", "Check out my latest ride using Acme Trips");
            // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen app read the content
            // URI.
            intent.addFlags(1);
            intent.putExtra("android.intent.extra.STREAM", uri);
            rideFragment.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Throwable thrown) {
            // Checked failures such as an IOException from createTempFile leave this method
            // unchanged, without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so the compiler asks for no throws
        // clause; the cast is erased at runtime, the original throwable is thrown as is, and the
        // method never returns.
        throw (T) thrown;
    }
}
