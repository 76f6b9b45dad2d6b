package androidx.compose.ui.text;

import android.os.IBinder;
import android.os.RemoteException;

import com.bradalin.base.TeemoException;
import com.bradalin.oarp.android.creator.IdsSupplier;

import oaid.binder.Reader;

/** Its TextInclusionStrategy was the library's own, which the real artifact holds. */
public final class u implements Reader {
    /* Appends two strings to the builder and returns its text. */
    public static String b(String first, String second, StringBuilder builder) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /* Appends the throwable's message to the builder and returns its text. */
    public static String c(Throwable e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }

    /* Starts a builder with a prefix, a number and two more strings. */
    public static StringBuilder d(String prefix, long value, String middle, String suffix) {
        return new StringBuilder(prefix).append(value).append(middle).append(suffix);
    }

    @Override
    public String read(IBinder iBinder) throws RemoteException {
        // A null interface throws instead of returning null, so a missing supplier surfaces as an
        // exception rather than an empty result.
        IdsSupplier asInterface = IdsSupplier.Stub.asInterface(iBinder);
        if (asInterface != null) {
            return asInterface.getOAID();
        }
        throw new TeemoException("IdsSupplier is null");
    }
}
