/*
 * On a tap, reads the channel at the stored position from the adapter's list and hands it to the
 * adapter's onItemClick.
 */
package com.renvozo.webview.share;

import android.view.View;

public final class ShareItemTapListener implements View.OnClickListener {

        public final ShareChannelAdapter adapter;
        public final int position;

        public ShareItemTapListener(ShareChannelAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

    @Override
    public final void onClick(View view) {
          // The position is fixed at construction, but the list is read now, so this uses whatever
          // the list holds at that index when tapped.
          String shareType = adapter.channels.get(position);
          adapter.onItemClick.invoke(shareType);
      }
  }
