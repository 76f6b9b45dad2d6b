/*
 * Serves two callbacks and a few string helpers. It reads an OAID through a bound service binder,
 * throwing OaidException when the interface can't be obtained or reports no support, and it
 * retries cloud registration whenever the app becomes visible. The static helpers build log text
 * and send error messages to the base log.
 */
package app.cloud;

import android.os.IBinder;
import android.os.RemoteException;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective;
import com.renvozo.library.appcia.control.MTCloudControl;
import com.bradalin.base.OaidException;
import com.bradalin.oarp.bun.lib.MsaIdInterface;

import java.util.Arrays;
import java.util.List;

import device.BackClickListener;

public final class OaidHelper implements ActivityTaskDetective.OnAppVisibleListener, BackClickListener.OaidService {
    @Override
    public final String readOaid(IBinder binder) throws RemoteException {
        MsaIdInterface sAidInterface = MsaIdInterface.Stub.asInterface(binder);
        // A null binder also leads here, since asInterface yields null for it.
        if (sAidInterface == null) {
            throw new OaidException("MsaIdInterface is null");
        } else if (sAidInterface.isSupported()) {
            return sAidInterface.getOAID();
        } else {
            throw new OaidException("MsaIdInterface#isSupported return false");
        }
    }

    @Override
    public final void onAppVisible() {
        MTCloudControl.runTryRegisterTask();
    }

    public static String concatArray(String prefix, Object[] objs) {
        // Arrays.toString writes the elements, so the text holds them rather than the array's
        // type and hash.
        return new StringBuilder(prefix).append(Arrays.toString(objs)).toString();
    }

    /**
     * The list's text and the trailing char are appended to the caller's builder, which is changed
     * in place; e.g. a list [a, b] with ';' adds "[a, b];" to r1.
     */
    public static String appendList(StringBuilder r1, List list, char c) {
        r1.append(list).append(c);
        return r1.toString();
    }

    public static void logError(String message, String tag, Throwable throwable) {
        // The throwable is joined through its toString, so the logged text holds no stack trace.
        BaseLog.e(tag, message + throwable);
    }
}
