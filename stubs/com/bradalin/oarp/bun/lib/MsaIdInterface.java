package com.bradalin.oarp.bun.lib;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the MSA (mobile security alliance) OAID service interface that vendor ROMs bind
 * (not served). Only a binder that holds a local MsaIdInterface answers; no vendor service is on
 * this device, so asInterface of any other binder gives null.
 */
public interface MsaIdInterface extends IInterface {
    String DESCRIPTOR = "com.bun.lib.MsaIdInterface";

    boolean isSupported() throws RemoteException;

    String getOAID() throws RemoteException;

    abstract class Stub {
        public static MsaIdInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof MsaIdInterface ? (MsaIdInterface) local : null;
        }
    }
}
