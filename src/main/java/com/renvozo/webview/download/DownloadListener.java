/*
 * Declares an empty download listener interface that has no methods.
 */
package com.renvozo.webview.download;

public interface DownloadListener {

}
