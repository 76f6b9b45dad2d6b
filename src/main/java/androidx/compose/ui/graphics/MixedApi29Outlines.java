/*
 * Unrelated static platform wrappers. They cover the LIGHTEN blend mode ordinal, a trace counter,
 * a render node's pivot X, the navigation bar contrast setting, and TLS session tickets on an SSL
 * socket.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.net.ssl.SSLSockets;
import android.os.Trace;
import android.view.Window;

import javax.net.ssl.SSLSocket;

public final class MixedApi29Outlines {
    public static int lightenOrdinal() {
        return android.graphics.BlendMode.LIGHTEN.ordinal();
    }

    /**
     * Callers pass the value first and the name second, the reverse of the order Trace.setCounter
     * takes them in.
     */
    public static void setTraceCounter(long value, String str) {
        Trace.setCounter(str, value);
    }

    public static void setPivotX(RenderNode RenderNode, float pivotX) {
        RenderNode.setPivotX(pivotX);
    }

    public static void disableNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
