/*
 * Returns true for every key event, so the dialog itself never handles any of them. The alert and
 * confirm builders install it when the dialog is not cancelable.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Description:
 * 所有Key都被消费，相当于关闭back键盘。
 */
public final class ConsumeAllKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
