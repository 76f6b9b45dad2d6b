package androidx.compose.runtime;

import androidx.transition.Transition;

public final class TransitionCallbackAdapter implements Transition.TransitionNotification {
    /**
     * The prefix comes first: concat(5, "n=") gives "n=5".
     */
    public static String concat(Object value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Always reports a cancel, whatever the transition did.
     */
    @Override
    public void notifyListener(Transition.TransitionListener holder, Transition transition) {
        holder.onTransitionCancel(transition);
    }
}
