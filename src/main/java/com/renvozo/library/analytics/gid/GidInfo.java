/*
 * Holds a gid with its status, update time and version, plus device identifiers. These are filled
 * either from a GidInfoInternal snapshot or left null by the no-argument constructor. The values
 * can be read through getters and printed with toString.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;

import com.renvozo.library.analytics.base.contract.Gid;
import com.bradalin.dart.GidInfoInternal;

/**
 * The identifier fields are final and set only from GidInfoInternal; update changes only the id, status,
 * timestamp and version.
 */
@Keep
public class GidInfo implements Gid.GidModel {
    private String mId;
    private int mStatus;
    final String mAndroidId;
    final String mAdsId;
    final String mGuuId;
    final String mOaid;
    private long mUpdateAt;
    /**
     * Defaults to 1, which the copying constructor overwrites and update sets back to 1.
     */
    private int mVersion = 1;
    final String mVaid;
    final String mAaid;
    final String mDeviceModel;

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    public long getUpdateAt() {
        return mUpdateAt;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * The id is null, status and update time are 0, the version is 1, and every identifier field
     * is null.
     */
    public GidInfo() {
        mAndroidId = null;
        mAdsId = null;
        mGuuId = null;
        mOaid = null;
        mVaid = null;
        mAaid = null;
        mDeviceModel = null;
    }

    /**
     * The output includes every device identifier as well as the id.
     */
    @Override
    public String toString() {
        return "GidInfo{" +
                "mId='" + mId + '\'' +
                ", mStatus=" + mStatus +
                ", mUpdateAt=" + mUpdateAt +
                ", mVersion=" + mVersion +
                ", mAndroidId='" + mAndroidId + '\'' +
                ", mDeviceModel='" + mDeviceModel + '\'' +
                ", mAdsId='" + mAdsId + '\'' +
                ", mGuuId='" + mGuuId + '\'' +
                ", mOaid='" + mOaid + '\'' +
                ", mVaid='" + mVaid + '\'' +
                ", mAaid='" + mAaid + '\'' +
                '}';
    }

    /**
     * Stamps the current wall-clock time in milliseconds and resets mVersion to 1, whatever
     * version was copied from GidInfoInternal.
     */
    public void update(String id, int status) {
        mId = id;
        mStatus = status;
        mUpdateAt = System.currentTimeMillis();
        mVersion = 1;
    }

    /**
     * Copies every field, including the version, from the internal object and reads nothing else.
     */
    public GidInfo(GidInfoInternal info) {
        mId = info.getId();
        mStatus = info.getStatus();
        mUpdateAt = info.getUpdateAt();
        mVersion = info.getVersion();
        mAndroidId = info.getAndroidId();
        mAdsId = info.getAdsId();
        mGuuId = info.getGuuId();
        mOaid = info.getOaid();
        mVaid = info.getVaid();
        mAaid = info.getAaid();
        mDeviceModel = info.getDeviceModel();
    }
}
