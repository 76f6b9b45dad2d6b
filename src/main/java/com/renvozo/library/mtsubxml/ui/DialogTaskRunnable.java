/*
 * Runnable whose taskType picks one of two jobs. Type 0 decides from the line count of the dialog
 * fragment's protocol badges whether its VIP section is shown; any other type writes an
 * AccountSSOBean to file.
 */
package com.renvozo.library.mtsubxml.ui;

import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOFileUtil;
import com.renvozo.library.mtsubxml.R;

import java.util.ArrayList;
import java.util.List;

public final class DialogTaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public DialogTaskRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        // taskType selects how target is cast: 0 is a LanveBexMdDialogFragment, anything else an
        // AccountSSOBean. (The web view probe's start that shared this class is in WebViewProbe.)
        switch (this.taskType) {
            case 0:
                LanveBexMdDialogFragment mdFragment = (LanveBexMdDialogFragment) this.target;
                View protocolLayout = mdFragment.protocolLayout;
                // Either layout may be null; its badge is then null, and filterNotNull drops it
                // before the checks below.
                TextView protocolBadge = protocolLayout == null ? null :
                        (TextView) protocolLayout.findViewById(R.id.talnenix_vip__tv_vip_protocol_badge);
                View explainLayout = mdFragment.protocolExplainLayout;
                TextView explainBadge = explainLayout == null ? null :
                        (TextView) explainLayout.findViewById(R.id.talnenix_vip__tv_vip_protocol_badge_explain2);
                ArrayList visibleBadges = new ArrayList();
                List badges = kotlin.collections.ArraysKt.filterNotNull(new TextView[]{protocolBadge, explainBadge});
                for (Object obj : badges) {
                    TextView badge = (TextView) obj;
                    if (badge.getVisibility() == View.VISIBLE) {
                        CharSequence text = badge.getText();
                        // A badge counts only when VISIBLE and its text is non-null and not
                        // rejected by StringsKt.isBlank.
                        if (!(text == null || kotlin.text.StringsKt.isBlank(text))) {
                            visibleBadges.add(obj);
                        }
                    }
                }
                // The capacity comes from collectionSizeOrDefault, which for this ArrayList is
                // just its size.
                ArrayList lineCounts = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(visibleBadges, 10));
                for (Object obj : visibleBadges) {
                    TextView badge = (TextView) obj;
                    lineCounts.add(badge.getLineCount());
                }
                int totalLines = 0;
                for (Object obj : lineCounts) {
                    int lineCount = ((Number) obj).intValue();
                    // Line counts below zero count as zero, so they never lower the total.
                    if (lineCount < 0) {
                        lineCount = 0;
                    }
                    totalLines += lineCount;
                }
                // The section shows only with more than two lines in all: badges of 1 and 2 lines
                // give 3 and show it, while two single-line badges give 2 and hide it.
                mdFragment.setVipSectionVisible(totalLines > 2);
                return;
            default:
                // The target must be an AccountSSOBean here; a target of another type throws
                // ClassCastException.
                AccountSSOFileUtil.writeSSOToFile((AccountSSOBean) this.target);
                return;
        }
    }
}
