/*
 * Click handler that prepares a place for the camera to save the profile photo. It creates an
 * empty JPEG named from a timestamp in the app's external Pictures directory, wraps it in a
 * content URI through FileProvider and stores that URI in the fragment's photoUri. It then
 * launches the fragment's pickImageLauncher with that URI. The fragment's hostActivity must
 * already be set, or a Kotlin UninitializedPropertyAccessException is thrown. Any failure,
 * including an IOException from creating the file, is rethrown unchanged through sneakyThrow.
 */
package app.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import in.quavovel.zalbevex.fragments.ProfileFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CapturePhotoAction extends Lambda implements Function1 {
    public final ProfileFragment fragment;

    @Override
    public final Object invoke(Object obj) {
        try {
            Intrinsics.checkNotNullParameter((View) obj, "it");
            ProfileFragment profileFragment = this.fragment;
            Context context = profileFragment.hostActivity;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            // The pattern yyyyMMdd_HHmmss gives a timestamp accurate to the second. createTempFile
            // adds its own random digits between the prefix and .jpg, so two taps in the same
            // second still get different files.
            String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            Intrinsics.checkNotNullExpressionValue(format, "SimpleDateFormat(\"yyyyMM\u2026e.ENGLISH).format(Date())");
            Context context2 = this.fragment.hostActivity;
            if (context2 != null) {
                File externalFilesDir = context2.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // getExternalFilesDir returns null when shared storage is not available. This
                // check turns that into a NullPointerException before any file is created.
                Intrinsics.checkNotNull(externalFilesDir);
                File createTempFile = File.createTempFile("profile_photo_" + format, ".jpg", externalFilesDir);
                createTempFile.getAbsolutePath();
                // The URI goes into the fragment field first because the launch on the next line
                // reads its argument back from that field.
                profileFragment.photoUri = FileProvider.getUriForFile(context, "in.quavovel.zalbevex.android.file_provider", createTempFile);
                ProfileFragment profileFragment2 = this.fragment;
                profileFragment2.pickImageLauncher.launch(profileFragment2.photoUri);
                return Unit.INSTANCE;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * super(1) gives the Kotlin Lambda base an arity of one, which matches the single View
     * argument that invoke takes.
     */
    public CapturePhotoAction(ProfileFragment profileFragment) {
        super(1);
        this.fragment = profileFragment;
    }

    // Rethrows checked exceptions (such as IOException from createTempFile) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
