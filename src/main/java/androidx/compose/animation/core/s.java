/*
 * Static string helpers, plus a transition callback that hands the listener to the values object.
 */
package androidx.compose.animation.core;

import com.renvozo.library.appcia.base.log.AppCIALog;

public final class s implements androidx.transition.g_2.e_2 {

    /**
     * Appends value in decimal and then c, e.g. b("t=", 42L, 's') gives "t=42s".
     */
    public static String b(String str, long value, char c) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(value);
        return sb.append(c).toString();
    }

    /**
     * Writes str then str2 into the caller's builder, keeping what it already held, and returns
     * the builder's whole text.
     */
    public static String c(String str, String str2, StringBuilder sb) {
        sb.append(str.toString());
        sb.append(str2);
        return sb.toString();
    }

    /**
     * Logs first, then returns a fresh builder seeded with str3 for the caller to keep appending
     * to.
     */
    public static StringBuilder d(String str, String str2, String str3, Object[] objArr) {
        AppCIALog.e1(str, str2, objArr);
        return new StringBuilder(str3);
    }

    @Override
    public void a(androidx.transition.g_2.d_2 transitionValues, androidx.transition.g_2 transitionListener) {
        transitionValues.b(transitionListener);
    }
}
