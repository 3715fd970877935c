package app.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Click handler that creates an empty JPEG in the app's external Pictures directory and passes a
 * content URI for it to imagePickerLauncher.
 */
public final class PhotoFileLauncher extends Lambda implements Function1 {
    public final CycleIssueFragment host;

    public PhotoFileLauncher(CycleIssueFragment cycleIssueFragment) {
        super(1);
        this.host = cycleIssueFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        CycleIssueFragment cycleIssueFragment = this.host;
        Context context = cycleIssueFragment.hostContext;
        if (context != null) {
            // This returns null when shared storage is unavailable, and checkNotNull then throws.
            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            Intrinsics.checkNotNull(externalFilesDir);
            File createTempFile;
            try {
                // createTempFile only returns a file that did not exist before, so a repeated
                // random prefix cannot overwrite an earlier photo.
                createTempFile = File.createTempFile(String.valueOf(new Random().nextInt(Integer.MAX_VALUE)), ".jpg", externalFilesDir);
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
            // The path and the URI are both stored on the fragment before the launch; the URI is
            // what the launcher receives.
            cycleIssueFragment.statusMessage = createTempFile.getAbsolutePath();
            // The authority must match a FileProvider declared in the manifest; otherwise
            // getUriForFile throws IllegalArgumentException.
            cycleIssueFragment.imageUri = FileProvider.getUriForFile(context, "in.quavovel.zalbevex.android.file_provider", createTempFile);
            cycleIssueFragment.takePictureLauncher.launch(cycleIssueFragment.imageUri);
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
    }

    // Rethrows a checked exception unchanged, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
