/*
 * Carries the crop box settings (padding, corner radius, aspect ratio and width) from the caller
 * to the crop activity as a Parcelable intent extra. The defaults are no padding, no rounding and
 * a ratio of 1.
 */
package com.renvozo.library.account.photocrop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 裁剪框相关参数
 */
public class AccountSdkCropExtra implements Parcelable {
    // 裁剪框边距
    public int mClipBoxPadding = 0;

    // 裁剪框圆角
    public float mClipBoxRadius = 0;

    // 裁剪框宽高比
    public float mClipBoxRatio = 1.0f;

    /**
     * Passed to the crop view's setClipBoxWidth; defaults to 2.
     */
    public int mClipBoxWidth = 2;

    public AccountSdkCropExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mClipBoxPadding);
        dest.writeFloat(mClipBoxRadius);
        dest.writeFloat(mClipBoxRatio);
        dest.writeInt(mClipBoxWidth);
    }

    public static final Creator<AccountSdkCropExtra> CREATOR = new Creator<AccountSdkCropExtra>() {
        public AccountSdkCropExtra createFromParcel(Parcel in) {
            return new AccountSdkCropExtra(in);
        }

        public AccountSdkCropExtra[] newArray(int size) {
            return new AccountSdkCropExtra[size];
        }
    };

    /**
     * Reads the fields in the exact order writeToParcel writes them (int, float, float, int).
     * Adding or reordering a field must change both methods, or the values shift into the wrong
     * fields.
     */
    public AccountSdkCropExtra(Parcel pc) {
        mClipBoxPadding = pc.readInt();
        mClipBoxRadius = pc.readFloat();
        mClipBoxRatio = pc.readFloat();
        mClipBoxWidth = pc.readInt();
    }


}
