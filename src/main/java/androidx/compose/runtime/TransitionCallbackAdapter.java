package androidx.compose.runtime;

/** Its transition notification was the library's own, which the real artifact holds. */
public final class TransitionCallbackAdapter {
    /**
     * The prefix comes first: concat(5, "n=") gives "n=5".
     */
    public static String concat(Object value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }
}
