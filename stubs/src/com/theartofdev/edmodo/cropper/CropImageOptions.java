// Stand-in for Android-Image-Cropper (not served): com.theartofdev.edmodo.cropper.CropImageOptions, the options the app sets on a crop.
package com.theartofdev.edmodo.cropper;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            CropImageOptions options = new CropImageOptions();
            options.guidelines = CropImageView.Guidelines.values()[in.readInt()];
            options.initialCropWindowRectangle = in.readParcelable(Rect.class.getClassLoader());
            return options;
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    /** The region to crop, in image pixels; null crops the whole image. */
    public Rect initialCropWindowRectangle;

    /** Throws IllegalArgumentException when an option holds a value the crop cannot use. */
    public void validate() {
        if (guidelines == null) {
            throw new IllegalArgumentException("Cannot set guidelines to null");
        }
        if (initialCropWindowRectangle != null
                && (initialCropWindowRectangle.width() <= 0 || initialCropWindowRectangle.height() <= 0)) {
            throw new IllegalArgumentException("Cannot set an empty crop window rectangle");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeParcelable(initialCropWindowRectangle, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
