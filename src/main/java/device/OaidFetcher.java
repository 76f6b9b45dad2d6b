/*
 * Reads the OAID from a bound device-id service. The binder is wrapped as IDeviceIdManager and
 * asked for the id, keyed by the package name of the supplier's context.
 */
package device;

import android.os.IBinder;
import android.os.RemoteException;

import com.bradalin.base.TeemoException;
import com.bradalin.oarp.coolpad.deviceidsupport.IDeviceIdManager;

public final class OaidFetcher implements BackClickListener.OaidService {

    public final CoolpadIdSupplier supplier;

    public OaidFetcher(CoolpadIdSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public final String getOaid(IBinder service) throws RemoteException {
        IDeviceIdManager manager = IDeviceIdManager.Stub.asInterface(service);
        // A null manager comes from a null binder and is reported as a TeemoException rather than
        // a null id.
        if (manager == null) {
            throw new TeemoException("IDeviceIdManager is null");
        }
        return manager.getOAID(supplier.context.getPackageName());
    }
}
