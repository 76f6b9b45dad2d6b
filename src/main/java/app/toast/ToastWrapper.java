/*
 * Toast subclass that forwards each overridden call, from show and cancel to gravity, margins,
 * duration, view and text, to a wrapped Toast built by Toast.makeText. ToastHelper keeps one
 * wrapper, reads its duration for the repeat check, sets gravity for centring, and cancels it
 * before showing the next.
 */
package app.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

@SuppressLint({"DiscouragedPrivateApi"})
public final class ToastWrapper extends Toast {
    // Equals 0, the value of Toast.LENGTH_SHORT, and is passed as the duration to Toast.makeText.
    public static final int ZERO;
    // The toast every overridden method acts on; it, not the one built by super(context), is what
    // show displays.
    public final Toast delegate;

    static {
        ZERO = 0;
        // makes the toast's internal TN handler accessible through reflection
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            tnField.getType().getDeclaredField("mHandler").setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The context goes to the superclass constructor; the delegate is expected to carry the text
    // and duration already, as ToastHelper's makeText call provides.
    public ToastWrapper(Context context, Toast delegate) {
        super(context);
        this.delegate = delegate;
    }

    @Override // android.widget.Toast
    public final void show() {
        this.delegate.show();
    }

    @Override // android.widget.Toast
    public final void cancel() {
        this.delegate.cancel();
    }

    @Override // android.widget.Toast
    public final void setView(View view) {
        this.delegate.setView(view);
    }

    @Override // android.widget.Toast
    public final View getView() {
        return this.delegate.getView();
    }

    @Override // android.widget.Toast
    public final void setDuration(int duration) {
        this.delegate.setDuration(duration);
    }

    // ToastHelper reads this to choose a 2000 or 3500 ms repeat window.
    @Override // android.widget.Toast
    public final int getDuration() {
        return this.delegate.getDuration();
    }

    @Override // android.widget.Toast
    public final void setMargin(float horizontalMargin, float verticalMargin) {
        this.delegate.setMargin(horizontalMargin, verticalMargin);
    }

    @Override // android.widget.Toast
    public final float getHorizontalMargin() {
        return this.delegate.getHorizontalMargin();
    }

    @Override // android.widget.Toast
    public final float getVerticalMargin() {
        return this.delegate.getVerticalMargin();
    }

    @Override // android.widget.Toast
    public final void setGravity(int gravity, int xOffset, int yOffset) {
        this.delegate.setGravity(gravity, xOffset, yOffset);
    }

    @Override // android.widget.Toast
    public final int getGravity() {
        return this.delegate.getGravity();
    }

    @Override // android.widget.Toast
    public final int getXOffset() {
        return this.delegate.getXOffset();
    }

    @Override // android.widget.Toast
    public final int getYOffset() {
        return this.delegate.getYOffset();
    }

    @Override // android.widget.Toast
    public final void setText(int resId) {
        this.delegate.setText(resId);
    }

    @Override // android.widget.Toast
    public final void setText(CharSequence s) {
        this.delegate.setText(s);
    }
}
