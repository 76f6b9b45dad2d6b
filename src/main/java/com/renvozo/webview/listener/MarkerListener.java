/*
 * Declares no methods; it serves only as a type to implement.
 */
package com.renvozo.webview.listener;

public interface MarkerListener {
}
