/*
 * Supplies string-concatenation helpers and an ObserverOwner whose inject hands the subject to
 * EventContentProvider.injectSubject.
 */
package androidx.compose.runtime;

import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;

public final class ObserverOwnerImpl implements ObserverOwner {
    /**
     * Example: appendChar('!', "a", "b") gives "ab!"; the char goes last even though it is the
     * first parameter.
     */
    public static String appendChar(char suffix, String prefix, String middle) {
        return new StringBuilder(prefix).append(middle).append(suffix).toString();
    }

    public static String insertLong(long value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * A null value is appended as the text "null", so prefixed(null, "id=") gives "id=null".
     */
    public static String prefixed(Object value, String prefix) {
        return new StringBuilder(prefix).append(value).toString().toString();
    }

    @Override
    public void inject(ObserverSubject subject) {
        EventContentProvider.injectSubject(subject);
    }
}
