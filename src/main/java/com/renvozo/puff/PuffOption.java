/*
 * Holds per-upload settings: extra parameters, arbitrary extra data, headers, a user agent and
 * flags for token preloading and retry. Only userAgent and extraData survive parcelling, and every
 * other field comes back at its default after a trip through a Parcel.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;

import app.upload.puff.BaseUploader.NetworkWaiter;

import java.util.HashMap;

public class PuffOption implements Parcelable {

    public boolean enabled = false;

    public NetworkWaiter config;

    public interface Callback {
        void onDone();
    }

    public PuffOption() {
    }

    public final HashMap<String, String> extraParams = new HashMap<String, String>();

    public final HashMap<String, Object> extraData = new HashMap<String, Object>();

    public final HashMap<String, String> headers = new HashMap<String, String>();

    public String userAgent;

    public Object extraInfo;

    public boolean preloadTokens;

    public boolean enableRetry;

    public PuffOption(Parcel in) {
        userAgent = in.readString();
        // The null check leaves extraData as an empty map when nothing was read back.
        HashMap map = (HashMap) in.readSerializable();
        if (map != null) {
            extraData.putAll(map);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "PuffOption{userAgent='" + userAgent + '\'' + ", extraData=" + extraData + '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userAgent);
        // The whole map goes through writeSerializable, so every value put in extraData must be
        // Serializable for this write to succeed.
        dest.writeSerializable(extraData);
    }

    public static final Creator<PuffOption> CREATOR = new Creator<PuffOption>() {
        @Override
        public PuffOption createFromParcel(Parcel in) {
            return new PuffOption(in);
        }

        @Override
        public PuffOption[] newArray(int size) {
            return new PuffOption[size];
        }
    };
}
