/*
 * Holds the item's icon and title views, looked up once when the holder is created, for the
 * adapter to bind.
 */
package com.renvozo.webview.share

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ShareChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @JvmField
    val icon: ImageView = view.findViewById(R.id.iv_share_icon)

    @JvmField
    val title: TextView = view.findViewById(R.id.tv_share_title)
}
