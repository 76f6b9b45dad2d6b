package com.renvozo.library.mtsubxml.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOFileUtil;
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.renvozo.library.mtsubxml.R;
import com.bradalin.event.ProbeTask;
import com.bradalin.event.WebViewProbe;

import java.io.File;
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
        // taskType selects how target is cast: 0 is a LanveBexMdDialogFragment, 1 is a WebViewProbe,
        // anything else an AccountSSOBean.
        switch (this.taskType) {
            case 0:
                LanveBexMdDialogFragment mdFragment = (LanveBexMdDialogFragment) this.target;
                View findViewById = mdFragment.protocolLayout;
                TextView badge1 = findViewById == null ? null :
                        (TextView) findViewById.findViewById(R.id.talnenix_vip__tv_vip_protocol_badge);
                View findViewById2 = mdFragment.protocolExplainLayout;
                TextView badge2 = findViewById2 == null ? null :
                        (TextView) findViewById2.findViewById(R.id.talnenix_vip__tv_vip_protocol_badge_explain2);
                ArrayList visibleBadges = new ArrayList();
                // Either badge may be null when its layout is missing.
                List badges = kotlin.collections.ArraysKt.filterNotNull(new TextView[]{badge1, badge2});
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
                ArrayList lineCounts = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(visibleBadges, 10));
                for (Object obj : visibleBadges) {
                    TextView badge = (TextView) obj;
                    lineCounts.add(badge.getLineCount());
                }
                int totalLines = 0;
                for (Object obj : lineCounts) {
                    int lineCount = ((Number) obj).intValue();
                    // Negative line counts are treated as 0 so they cannot lower the total.
                    if (lineCount < 0) {
                        lineCount = 0;
                    }
                    totalLines += lineCount;
                }
                // The section shows only above two lines in total: lines of 2 and 1 show it, lines
                // of 1 and 1 hide it.
                mdFragment.setVipSectionVisible(totalLines > 2);
                return;
            case 1:
                WebViewProbe probe1 = (WebViewProbe) this.target;
                // A disabled probe does nothing.
                if (probe1.enabled) {
                    TeemoContext teemo = TeemoContext.instance();
                    Context ctx = teemo == null ? null : teemo.getContext();
                    // Proceeds when there is no context or the marker file is absent; an existing
                    // marker file skips the probe.
                    if (ctx == null ? true : !new File(ctx.getFilesDir(), ".ua_re_251011").exists()) {
                        TeemoContext teemo2 = TeemoContext.instance();
                        Context ctx2 = teemo2 == null ? null : teemo2.getContext();
                        // Without a context only a warning is logged and nothing is scheduled.
                        if (ctx2 == null) {
                            TeemoLog.w("", "ua start ctx=" + ctx2);
                        } else if (DeviceLevelCollector.INSTANCE.getDeviceLevel(ctx2) < probe1.priority) {
                            if (probe1.retry) {
                                TeemoLog.d("dr", "ua low sub");
                                JobEngine.scheduler().post(new ProbeTask(probe1, true), 1000);
                            } else {
                                TeemoLog.d("dr", "ua too low");
                            }
                        } else {
                            // A device at or above the priority posts the probe with the flag
                            // false after 1000 ms.
                            JobEngine.scheduler().post(new ProbeTask(probe1, false), 1000);
                        }
                    }
                }
                return;
            default:
                AccountSSOFileUtil.b((AccountSSOBean) this.target);
                return;
        }
    }
}
