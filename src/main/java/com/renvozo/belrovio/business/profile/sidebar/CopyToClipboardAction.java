/*
 * Copies the invite code of an InviteCenter to the clipboard and then shows a toast, as a
 * no-argument callback that returns Unit.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import dravozo.InviteCenter;

import app.toast.ToastHelper;

import kotlin.Unit;

public final class CopyToClipboardAction implements kotlin.jvm.functions.Function0 {

    public final ClipboardManager clipboard;

    public final InviteCenter info;

    public final String text;

    public CopyToClipboardAction(ClipboardManager clipboard, InviteCenter info, String text) {
        this.clipboard = clipboard;
        this.info = info;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // The copied text is info.inviteCode. The text field is only the toast message shown
        // afterwards.
        AnnotatedString string = new AnnotatedString(info.inviteCode, null, 2, null);
        clipboard.setText(string);
        ToastHelper.show(text);
        return Unit.INSTANCE;
    }
}
