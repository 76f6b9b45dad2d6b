/*
 * Keeps the superclass's fragment stack (push, pop, getTop) in step with FragmentManager
 * transactions, all in the container whose id subclasses return from getReplaceResId(). Opening a
 * fragment hides the current top, then pushes and adds the new one over it. goBack removes and
 * pops the top, then shows the fragment beneath it, or finishes the activity when only one is
 * left. Each transaction is committed at once with commit().
 */
package com.renvozo.library.account.activity.screen;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction;
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler;
import com.renvozo.library.account.util.AccountSdkLog;

public abstract class AccountSdkFragmentTransactionActivity extends BaseAccountLoginRegisterActivity
        implements OnFragmentTransaction {
    @Override
    public boolean canShowOthers(Fragment fragment) {
        // True only for a non-null fragment that is on top while at least two fragments are
        // stacked; with a count of 1 it returns false even for the top.
        if (fragment != null && getFragmentCount() > 1 && getTop() == fragment) {
            return true;
        }
        return false;
    }

    @Override
    public boolean currentOnTop(Fragment fragment) {
        Fragment top = getTop();
        // Identity check; when the stack has no top, this returns false even for a null argument.
        if (top == null || top != fragment) {
            return false;
        }
        return true;
    }

    @Override
    public Fragment getTop() {
        return super.getTop();
    }

    @Override
    public void goBack() {
        int fragmentCount = getFragmentCount();
        // With one fragment left, going back closes the activity instead of emptying the
        // container.
        if (fragmentCount == 1) {
            finish();
            return;
        }
        // remove pops the top from the stack, so the second getTop() returns the fragment below
        // it, which openNewFragment had hidden and is now shown again.
        remove(super.getTop());
        show(super.getTop());
    }

    @Override
    public void hide(Fragment fragment) {
        if (fragment != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // Hiding keeps the fragment added to the container, so show can bring it back later.
            transaction.hide(fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean isDialogTheme() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // The back key is offered to the top fragment first; otherwise it goes back one fragment.
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i != 4) {
            return super.onKeyDown(i, keyEvent);
        }
        Fragment top = getTop();
        if (!(top instanceof OnKeyDownHandler)) {
            goBack();
            return true;
        } else if (!((OnKeyDownHandler) top).onKeyDown(i, keyEvent)) {
            goBack();
            return true;
        } else {
            // The back key is always reported as handled, so the superclass never sees it.
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void openNewFragment(Fragment fragment, Fragment fragment2) {
        // The old fragment is hidden even when fragment2 is null; hide skips a null argument.
        hide(fragment);
        if (fragment2 != null) {
            // Pushed before the transaction commits, so getTop() returns the new fragment
            // immediately.
            super.push(fragment2);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // add, not replace, leaves the hidden fragment in the container beneath the new one.
            transaction.add(getReplaceResId(), fragment2);
            transaction.commit();
        }
    }

    @Override
    public void remove(Fragment fragment) {
        if (fragment != null) {
            try {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            } catch (Exception e) {
                // A failed transaction is logged only when the debug level is not NONE, and the
                // stack check below still runs.
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.e(e.toString(), e);
                }
            }
            // Pops only if the removed fragment is the top; removing a lower fragment leaves the
            // stack unchanged.
            if (getTop() == fragment) {
                pop();
            }
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        // Pops the current top even when the argument is null, in which case the stack shrinks and
        // no transaction runs.
        pop();
        if (fragment != null) {
            super.push(fragment);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // replace takes every fragment currently added to the container out of it, not only
            // the one just popped.
            transaction.replace(getReplaceResId(), fragment);
            transaction.commit();
        }
    }

    @Override
    public void show(Fragment fragment) {
        if (fragment != null) {
            try {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.show(fragment);
                transaction.commit();
            } catch (Exception e) {
                // Unlike remove, show logs failures at every debug level.
                AccountSdkLog.e(e.toString(), e);
            }
        }
    }

    @Override
    public void openNewFragment(Fragment fragment) {
        openNewFragment(getTop(), fragment);
    }

    /**
     * Container view id that openNewFragment and replaceFragment add into or replace.
     */
    public abstract int getReplaceResId();
}
