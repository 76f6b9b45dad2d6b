/*
 * Holds upload client settings with their defaults, a Builder that also records the application
 * context, and a Parcelable form that carries only part of the settings.
 */
package com.renvozo.puff;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.AppContextHolder;

public class PuffConfig implements Parcelable {
    public static final boolean debugEnabled = true;

    /** The server environments of the upload service. */
    public static final class Constant {
        public enum ApiEnv {
            Normal, STARII, EVELAB, PIXOCIAL
        }
    }

    public static final Constant.ApiEnv defaultApiEnv = Constant.ApiEnv.Normal;
    /**
     * Static and mutable, so one value is shared by every config in the process.
     */
    public static Constant.ApiEnv apiEnv = defaultApiEnv;
    public int threadCount = 1;
    public int mode = 0;
    public int concurrency = 1;
    public long connectTimeoutMillis = 10000L;
    public long writeTimeoutMillis = 30000L;
    public long readTimeoutMillis = 60000L;
    public int maxConnections = 10;
    public boolean enableLog = false;
    public PuffOption option = new PuffOption();
    public boolean useTls;
    public boolean enableResume = false;
    public boolean useQuic = false;
    public int retryCount = 0;
    public int retryIntervalMillis = 1000;
    public boolean debug;
    public int timeOffset;
    public String cacheScope;
    public boolean apmEnabled;
    public boolean apmContext;

    public PuffConfig() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes only eight fields: concurrency, both timeouts, maxConnections, enableLog, option,
     * enableResume and useTls. The rest, such as useQuic, retryCount and readTimeoutMillis, is not
     * carried.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(concurrency);
        dest.writeLong(connectTimeoutMillis);
        dest.writeLong(writeTimeoutMillis);
        dest.writeInt(maxConnections);
        dest.writeByte((byte) (enableLog ? 1 : 0));
        dest.writeParcelable(option, flags);
        dest.writeByte((byte) (enableResume ? 1 : 0));
        dest.writeByte((byte) (useTls ? 1 : 0));
    }

    public static final Creator<PuffConfig> CREATOR = new Creator<PuffConfig>() {
        // Resets each field to its default first, then reads the eight written values in write
        // order. As a result, a config sent with useQuic true comes back with useQuic false.
        @Override
        public PuffConfig createFromParcel(Parcel in) {
            PuffConfig puffConfig = new PuffConfig();
            puffConfig.threadCount = 1;
            puffConfig.mode = 0;
            puffConfig.concurrency = 1;
            puffConfig.connectTimeoutMillis = 10000L;
            puffConfig.writeTimeoutMillis = 30000L;
            puffConfig.readTimeoutMillis = 60000L;
            puffConfig.maxConnections = 10;
            puffConfig.enableLog = false;
            puffConfig.option = new PuffOption();
            puffConfig.enableResume = false;
            puffConfig.useQuic = false;
            puffConfig.retryCount = 0;

            puffConfig.concurrency = in.readInt();
            puffConfig.connectTimeoutMillis = in.readLong();
            puffConfig.writeTimeoutMillis = in.readLong();
            puffConfig.maxConnections = in.readInt();
            puffConfig.enableLog = in.readByte() != 0;
            // Can be null if a null option was written, since readParcelable replaces the default
            // set above.
            puffConfig.option = in.readParcelable(PuffOption.class.getClassLoader());
            puffConfig.enableResume = in.readByte() != 0;
            puffConfig.useTls = in.readByte() != 0;
            return puffConfig;
        }

        @Override
        public PuffConfig[] newArray(int size) {
            return new PuffConfig[size];
        }
    };

    public static final class Builder {
        public final PuffConfig config;

        /**
         * Starts from a default config. As a side effect, it stores the application context of the
         * given context in the static AppContextHolder.context, which PuffBean reads for
         * content-URI MIME lookups.
         */
        public Builder(Context applicationContext) {
            this.config = new PuffConfig();
            AppContextHolder.context = applicationContext.getApplicationContext();
        }
    }
}
