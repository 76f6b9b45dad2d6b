package login;

import com.renvozo.webview.listener.LoginListener;

/**
 * What LoginEventNotifier holds for the account module: the login page opener that the web
 * view's appLogin command calls.
 */
public final class LoginEventListener {
    public LoginListener loginProtocol;
}
