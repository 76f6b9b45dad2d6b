package com.renvozo.library.account.activity.screen.fragment;

import android.view.KeyEvent;

/** A fragment that handles a key before its activity does; true when it consumed the key. */
public interface OnKeyDownHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
