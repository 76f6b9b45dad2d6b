package device;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * The vendor OAID services: each reader takes the OAID from its service's binder.
 */
public final class BackClickListener {

    public interface OaidService {
        String readOaid(IBinder binder) throws RemoteException;
    }
}
