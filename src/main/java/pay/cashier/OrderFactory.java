/*
 * Builds a request packet stamped with the current time, a label from the resolved channel, and a
 * sequence number read from stored state through the singleton's context. If any step throws, it
 * builds one with zero time, an empty label and a zero sequence, and returns null if that also
 * throws.
 */
package pay.cashier;

import android.content.Context;

import com.renvozo.library.mtsubxml.api.SingletonContinuationCallback;

import io.IoUtils;
import packet.PacketLabel;
import packet.RequestPacket;
import stats.StatReporter;

public final class OrderFactory {

    public static RequestPacket create() {
        RequestPacket fallback = null;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            PacketLabel label = new PacketLabel(SingletonContinuationCallback.getInstance().resolveChannel());
            Context context = (Context) SingletonContinuationCallback.getInstance().continuation;
            long sequence;
            // the stored sequence value is read under a shared lock
            synchronized (StatReporter.SequenceLock.class) {
                sequence = StatReporter.SequenceStore.read(context, "alipay_cashier_ap_seq_v");
            }
            // The short cast keeps only the low 16 bits of the stored sequence, so 65537 becomes
            // 1.
            return RequestPacket.build("", currentTimeMillis, label, (short) sequence, new IoUtils());
        } catch (Exception e) {
            try {
                return RequestPacket.build("", 0L, new PacketLabel(""), (short) 0, new IoUtils());
            } catch (Exception ignored) {
                return fallback;
            }
        }
    }
}
