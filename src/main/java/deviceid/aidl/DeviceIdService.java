/*
 * Binder interface for asking a device identifier service whether it is supported and what its id
 * is. Proxy2 carries out the calls on the client side over the remote IBinder, which must be
 * assigned before any call. The abstract Stub supplies only the interface descriptor that both
 * sides must agree on.
 */
package deviceid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {
      public boolean isSupported() throws RemoteException;

      public String getDeviceId() throws RemoteException;

      abstract class Stub extends Binder implements DeviceIdService {
          private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

          public static final int TRANSACTION_base = 0;

          public static final class Proxy2 implements DeviceIdService {
              public IBinder remote;

              @Override
              public final boolean isSupported() throws RemoteException {
                  Parcel _data = Parcel.obtain();
                  Parcel _reply = Parcel.obtain();
                  try {
                      // Each call writes the descriptor token, runs a synchronous transaction and
                      // rethrows any exception the remote side wrote through readException before
                      // reading the result. Both parcels are recycled in finally, even on failure.
                      _data.writeInterfaceToken(DESCRIPTOR);
                      remote.transact(3, _data, _reply, 0);
                      _reply.readException();
                      // Any non-zero reply int counts as true.
                      return _reply.readInt()!=0;
                  } finally {
                      _reply.recycle();
                      _data.recycle();
                  }
              }

              @Override
              public final String getDeviceId() throws RemoteException {
                  Parcel _data = Parcel.obtain();
                  Parcel _reply = Parcel.obtain();
                  try {
                      _data.writeInterfaceToken(DESCRIPTOR);
                      remote.transact(1, _data, _reply, 0);
                      _reply.readException();
                      return _reply.readString();
                  } finally {
                      _reply.recycle();
                      _data.recycle();
                  }
              }

              @Override public final IBinder asBinder() {
                  return remote;
              }
          }
      }
}
