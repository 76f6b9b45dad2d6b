/*
 * Lets the host open its login page, tagged with a request code.
 */
package com.renvozo.webview.listener;

public interface LoginListener {

    void openLoginPage(int requestCode);
}
