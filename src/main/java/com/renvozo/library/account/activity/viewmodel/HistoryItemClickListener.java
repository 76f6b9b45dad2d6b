/*
 * Click listener that captures a history bean, a selected flag and an item listener when it is
 * created, and on each click passes all three, plus the clicked view, to
 * SwitchAccountViewHolder.handleItemClick.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.view.View;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;

/**
 * 历史条目点击回调
 */
public final class HistoryItemClickListener implements View.OnClickListener {
    public final AccountSdkUserHistoryBean historyBean;
    public final OnItemClickListener itemClickListener;
    public final boolean selected;

    public HistoryItemClickListener(AccountSdkUserHistoryBean historyBean, final boolean selected, OnItemClickListener itemClickListener) {
        this.selected = selected;
        this.historyBean = historyBean;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {

        SwitchAccountViewHolder.handleItemClick(selected, historyBean, itemClickListener, v);
    }
}
