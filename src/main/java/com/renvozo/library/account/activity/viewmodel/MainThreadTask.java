/*
 * Runnable whose two untyped payload fields are read according to kind. For kind 0 they are a view
 * holder and adapter handed to ItemAdapter.updateMaxLine. For any other kind they are a TaskInfo
 * and a Callback, whose name and callback are wrapped in a CallbackRunnable for
 * ThreadUtils.runOnMainUI.
 */
package com.renvozo.library.account.activity.viewmodel;

import com.renvozo.library.analytics.base.utils.ThreadUtils;

import device.Callback;
import device.CallbackRunnable;
import device.TaskInfo;

// 按 kind 分派：0 更新条目，其余把回调投递到主线程
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object first, second;

    public MainThreadTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // This branch runs on whichever thread executes the task; only the default branch
                // switches to the main thread.
                AccountSdkRecentViewModel.ItemAdapter.updateMaxLine((AccountSdkRecentViewModel.ItemViewHolder) first, (AccountSdkRecentViewModel.ItemAdapter) second);
                break;
            default:
                // The casts happen only inside run, so a payload of the wrong type fails with
                // ClassCastException when the task runs, not when it is built.
                TaskInfo task = (TaskInfo) first;
                Callback callback = (Callback) second;
                String id = task.getName();
                ThreadUtils.runOnMainUI(new CallbackRunnable(callback, id));
                break;
        }
    }
}
