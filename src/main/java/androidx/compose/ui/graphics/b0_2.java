package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.net.ssl.SSLSockets;
import android.os.Trace;
import android.view.Window;

import javax.net.ssl.SSLSocket;

public final class b0_2 {
    public static int a() {
        return android.graphics.BlendMode.LIGHTEN.ordinal();
    }

    /**
     * Takes the value before the name, the reverse of Trace.setCounter's order.
     */
    public static void b(long value, String str) {
        Trace.setCounter(str, value);
    }

    public static void d(RenderNode RenderNode, float pivotX) {
        RenderNode.setPivotX(pivotX);
    }

    public static void f(Window window) {
        // Stops the system enforcing contrast behind the navigation bar.
        window.setNavigationBarContrastEnforced(false);
    }

    public static void g(SSLSocket socket) {
        // Turns on TLS session tickets for this socket. SSLSockets needs API 29.
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
