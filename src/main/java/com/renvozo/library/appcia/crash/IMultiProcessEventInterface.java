/*
 * Defines one cross-process call, onEvent, which sends an int event type and an optional Bundle
 * over Binder and gets an optional Bundle back. asInterface gives callers the local object when
 * the binder lives in the same process, and a Proxy otherwise. The Proxy packs the arguments and
 * calls transact. Stub.onTransact unpacks them in the same order, calls the subclass's onEvent and
 * writes the result. Both sides encode Bundles through _Parcel's presence marker, so a null Bundle
 * travels as a single 0 int, and Default answers both of its methods with null.
 */
package com.renvozo.library.appcia.crash;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMultiProcessEventInterface extends android.os.IInterface {
    /**
     * Interface token: the Proxy writes it first in every request and the Stub checks it, so both
     * processes must use this exact string.
     */
    public static final String DESCRIPTOR = "com.renvozo.library.appcia.crash.IMultiProcessEventInterface";

    public Bundle onEvent(int eventType, Bundle eventData) throws RemoteException;

    public abstract static class Stub extends Binder implements IMultiProcessEventInterface {
        /**
         * The only method code; onTransact passes any other code to Binder's default handling.
         */
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMultiProcessEventInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only for a local Stub, in which case calls go straight to the object
            // without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMultiProcessEventInterface))) {
                return ((IMultiProcessEventInterface) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every user-range call must begin with the interface token, and enforceInterface
            // throws on a mismatch.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            // The framework's descriptor query is answered before the method switch.
            if ((code == INTERFACE_TRANSACTION)) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case (TRANSACTION_onEvent): {
                    // Read order must mirror the Proxy's write order: the int first, then the
                    // marker-prefixed Bundle.
                    int eventType = data.readInt();
                    android.os.Bundle eventData = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle result = this.onEvent(eventType, eventData);
                    // Writes the no-exception header that the Proxy's readException consumes
                    // before it reads the result.
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IMultiProcessEventInterface {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Bundle onEvent(int eventType, Bundle eventData) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Bundle result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventType);
                    _Parcel.writeTypedObject(_data, eventData, 0);
                    // Flag 0 makes this a two-way call that blocks until the reply parcel is
                    // filled.
                    mRemote.transact(Stub.TRANSACTION_onEvent, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote side wrote into the
                    // reply.
                    _reply.readException();
                    result = _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    // Both pooled parcels are returned even when transact or reading throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }
    }

    public static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // A 0 marker means the writer had null; any other value means the object's fields
            // follow.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * Writes a presence marker (1 or 0) followed by the object when it is not null.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel out, T f, int parcelable) {
            if ((f != null)) {
                out.writeInt(1);
                f.writeToParcel(out, parcelable);
            } else {
                out.writeInt(0);
            }
        }
    }

    public static class Default implements IMultiProcessEventInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Bundle onEvent(int eventType, Bundle eventData) throws RemoteException {
            return null;
        }
    }
}
