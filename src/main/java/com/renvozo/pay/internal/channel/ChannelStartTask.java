/*
 * Runnable that BaseChannel.onSuccess schedules to hand the fetched pay content to its channel. It
 * sets AppState.state to 3 and aborts with a cancel event if the activity is gone. Otherwise it
 * calls invokePay, stores a unicode-unescaped copy of the content in Analytics.lastResponse, and
 * calls handleResponse with the original string.
 */
package com.renvozo.pay.internal.channel;

import analytics.Analytics;
import app.pay.net.PayHelper;
import info.AppState;

import com.renvozo.pay.event.PayResultEvent;

public final class ChannelStartTask implements Runnable {
    public final String payContent;
    public final BaseChannel channel;

    public ChannelStartTask(final BaseChannel baseChannel, final String content) {
        this.channel = baseChannel;
        this.payContent = content;
    }

    @Override
    public final void run() {
        BaseChannel channel = this.channel;
        String content = this.payContent;
        // Set before the activity check, so the state stays 3 even when the task aborts.
        AppState.state = 3;
        if (channel.activityRef.get() == null) {
            PayHelper.postPayEvent(
                    new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_CANCEL,
                            "activity not found"));
            return;
        }
        channel.invokePay();
        String response = content;
        Analytics.lastResponse = response;
        String unescaped;
        if (response == null) {
            unescaped = null;
        } else {
            // 还原 unicode 转义序列
            StringBuffer buffer = new StringBuffer();
            int length = response.length();
            for (int i = 0; i < length; i++) {
                if (response.charAt(i) == '\\') {
                    if (i < length - 5) {
                        int next = i + 1;
                        if (response.charAt(next) == 'u' || response.charAt(next) == 'U') {
                            int hexStart = i + 2;
                            int hexEnd = i + 6;
                            try {
                                buffer.append((char) Integer.parseInt(response.substring(hexStart, hexEnd), 16));
                                i += 5;
                                continue;
                            } catch (NumberFormatException e) {
                                buffer.append(response.charAt(i));
                                continue;
                            }
                        }
                    }
                    buffer.append(response.charAt(i));
                } else {
                    buffer.append(response.charAt(i));
                }
            }
            unescaped = buffer.toString();
        }
        Analytics.lastResponse = unescaped;
        // The channel receives the original content, not the unescaped text kept for analytics.
        channel.handleResponse(content);
    }
}
