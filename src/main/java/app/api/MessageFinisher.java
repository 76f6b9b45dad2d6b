package app.api;

/**
 * Ends a request's loading once its reply is in.
 */
public final class MessageFinisher implements Runnable {
    private final MessageState<?> state;

    public MessageFinisher(MessageState<?> state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.flow = null;
        state.finishTarget = null;
    }
}
