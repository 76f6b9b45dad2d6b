/*
 * Declares a deprecated, package-private class that has only a no-argument constructor and no
 * behaviour.
 */
package com.renvozo.library.analytics.extend;

@Deprecated
final class MonitorPoster {
    public MonitorPoster() {
    }
}
