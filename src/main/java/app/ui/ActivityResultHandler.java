/*
 * Activity-result callback shared by the cycle issue fragment, where mode picks which launcher it
 * serves. Mode 0 takes a Boolean capture result: it compresses the photo whose path is in
 * statusMessage, shows the compressed file in the add-image view through Glide, and deletes the
 * uncompressed original. Any other mode takes an ActivityResult and, on success, copies the
 * returned device name into the serial field.
 */
package app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.internal.Intrinsics;
import imaging.ImageCompressor;
import in.quavovel.zalbevex.R;

import java.io.File;

public final class ActivityResultHandler implements ActivityResultCallback {

    /**
     * Fixed at construction: 0 selects the photo branch and any other value selects the
     * device-picker branch.
     */
    public final int mode;
    public final CycleIssueFragment owner;

    @Override
    public final void onActivityResult(Object less) {
        switch (mode) {
            case 0:
                CycleIssueFragment this$0 = this.owner;
                Boolean success = (Boolean) less;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullExpressionValue(success, "success");
                // A false result, from a cancelled or failed capture, leaves imagePath and the
                // image view unchanged.
                if (success) {
                    String mediaPath = this$0.statusMessage;
                    Intrinsics.checkNotNull(mediaPath);
                    File imageFile = new File(mediaPath);
                    FragmentActivity context = this$0.mContext;
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                    ImageCompressor mCompressor = ImageCompressor.getInstance(context);
                    String str = this$0.statusMessage;
                    Intrinsics.checkNotNull(str);
                    // imagePath is overwritten with the compressed path before the existence
                    // check, so it holds the new path even when the next check returns early.
                    this$0.imagePath = mCompressor.compress(new File(str)).getAbsolutePath();
                    String compressedPath = this$0.imagePath;
                    Intrinsics.checkNotNull(compressedPath);
                    File imageFile2 = new File(compressedPath);
                    // If compression left no file, nothing is shown and the original photo is
                    // kept, because the delete below is only reached on this path.
                    if (!imageFile2.exists()) return;
                    FragmentActivity context2 = this$0.mContext;
                    if (context2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mContext");
                        throw null;
                    }
                    RequestBuilder<Drawable> load_drawable = Glide.with(context2).asDrawable().load(imageFile2);
                    View view = this$0.rootView;
                    if (view != null) {
                        load_drawable.into((AppCompatImageView) view.findViewById(R.id.ivAddImage));
                        // The original is removed only after the load request for the compressed
                        // copy has been set up. A null rootView throws before the delete, which
                        // leaves the original in place.
                        if (imageFile.exists()) imageFile.delete();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("rootView");
                        throw null;
                    }
                }

                return;
            default:
                CycleIssueFragment this$02 = this.owner;
                ActivityResult result = (ActivityResult) less;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(result, "result");
                // -1 is Activity.RESULT_OK, so a cancelled picker leaves the serial field as it
                // was. An OK result with no Intent fails the checkNotNull below.
                if (result.getResultCode() == -1) {
                    Intent data = result.getData();
                    Intrinsics.checkNotNull(data);
                    String device = data.getStringExtra("device_name");
                    ((AppCompatEditText) this$02.findViewByIdCached(R.id.etSerial)).setText(device);
                }

        }
    }

    public ActivityResultHandler(CycleIssueFragment cycleIssueFragment, int classID) {
        this.mode = classID;
        this.owner = cycleIssueFragment;
    }
}
