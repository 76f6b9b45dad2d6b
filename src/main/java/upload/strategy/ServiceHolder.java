/*
 * Keeps a single LogSink in a static field; PuffClient.create sets that sink's delegate.
 */
package upload.strategy;

import logging.LogSink;

public final class ServiceHolder {
    public static final LogSink instance = new LogSink();
}
