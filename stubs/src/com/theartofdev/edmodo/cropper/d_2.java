// Stand-in for Android-Image-Cropper (not served): com.theartofdev.edmodo.cropper.d_2, the R8 name of CropImage under which AadharKycActivity and ProfileFragment read a crop result.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;

public final class d_2 {
    private d_2() {
    }

    /** Same as CropImage.getActivityResult(data). */
    public static CropImageView.b_2 b(Intent data) {
        return CropImage.getActivityResult(data);
    }
}
