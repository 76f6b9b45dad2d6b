package androidx.compose.ui.text;

/**
 * Its TextInclusionStrategy was the library's own, which the real artifact holds. Its OAID read
 * over a binder (an oaid.binder.Reader with bradalin's IdsSupplier, which no file holds) is left
 * out: nothing builds it.
 */
public final class StringBuilderOutlines {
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
}
