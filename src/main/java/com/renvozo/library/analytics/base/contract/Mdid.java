package com.renvozo.library.analytics.base.contract;

/**
 * The MSA device ids (OAID, VAID, AAID) and who hears of a change.
 */
public interface Mdid {

    interface MdidModel {
        String getOAID();

        String getVAID();

        String getAAID();

        int getStatusCode();
    }

    interface MdidChangedCallback {
        void onMdidChanged(MdidModel model);
    }
}
