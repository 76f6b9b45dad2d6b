package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;

import ud.p;

public final class x implements p {

    public final FlowLayoutOverflowState a;

    public final ud.q b;

    /**
     * The state is stored in a even though content is the first argument.
     */
    public x(ud.q content, FlowLayoutOverflowState state) {
        this.a = state;
        this.b = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Forwards to the contextual flow-column companion's b.
        return ((ContextualFlowColumnOverflow.Companion) null).b(this.a, this.b, composer, intValue);
    }
}
