/*
 * Runs one of three deferred actions on a stored target. The integer kind is fixed at construction
 * and picks the action: show the policy dialog for a Context, refresh an activity's adapter, or
 * detach an overlay's view from its parent.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.renvozo.library.mtsubxml.ui.LanveBexNonmemberActivity;

import overlay.OverlayHolder;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 casts the target to Context and kind 1 to the activity. Every other value treats
        // it as an OverlayHolder, so the target must match the kind or run throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                PendingAction.PolicyDialogBuilder.show((Context) this.target);
                return;
            case 1:
                ((LanveBexNonmemberActivity) this.target).adapter.refresh();
                return;
            default:
                // Detach the held view from its parent
                View view = ((OverlayHolder) this.target).view;
                ViewParent parent = view.getParent();
                // A view with no parent, or whose parent is not a ViewGroup, is left where it is.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                    return;
                }
                return;
        }
    }
}
