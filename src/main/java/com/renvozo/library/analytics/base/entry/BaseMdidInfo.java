/*
 * Supplies device identifiers for the Mdid model by reading the OAID, VAID and AAID values from
 * the config's StorageManager once, at construction, and serving those cached strings from its
 * getters; storage is never read again, so values stored afterwards are not seen by this instance.
 */
package com.renvozo.library.analytics.base.entry;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;

/**
 * Mdid 抽象实例封装。
 *
 * @see Mdid
 * @see Mdid.MdidModel
 */
public class BaseMdidInfo implements Mdid.MdidModel {
    /**
     * Protected so subclasses can replace the stored values; the getters below return whatever
     * these fields hold.
     */
    protected String mOaid;
    protected String mVaid;
    protected String mAaid;

    public BaseMdidInfo(TeemoConfig config) {
        StorageManager storageManager = config.getStorageManager();
        mOaid = storageManager.get(Persistence.DEVICE_ID_OAID);
        mVaid = storageManager.get(Persistence.DEVICE_ID_VAID);
        mAaid = storageManager.get(Persistence.DEVICE_ID_AAID);
    }

    @Override
    @Deprecated
    public String getAAID() {
        return mAaid;
    }

    @Override
    public String getOAID() {
        return mOaid;
    }

    @Override
    public int getStatusCode() {
        // Fixed at 0 here; no lookup takes place.
        return 0;
    }

    @Override
    @Deprecated
    public String getVAID() {
        return mVaid;
    }

    @Override
    public String toString() {
        return "BaseMdidInfo{" +
                "mOaid='" + mOaid + '\'' +
                ", mVaid='" + mVaid + '\'' +
                ", mAaid='" + mAaid + '\'' +
                '}';
    }
}
