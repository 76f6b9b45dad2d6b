/*
 * Shows share channel names in a horizontal RecyclerView and sizes each item from the screen width
 * and the channel count. onCreateViewHolder inflates the item, sets its width and computes
 * itemMargin. onBindViewHolder then puts that margin on the outer edges of the first and last
 * items. Binding clears the icon and title, passes the holder and channel to the share handler,
 * and sends clicks on either view to onItemClick with the channel name.
 */
package com.renvozo.webview.share

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.listener.DefaultListeners.DefaultShareHandler

class ShareChannelAdapter(
    @JvmField val channels: List<String>,
    @JvmField val onItemClick: (String) -> Unit,
) : RecyclerView.Adapter<ShareChannelViewHolder>() {

    /**
     * Set in onCreateViewHolder, which runs before a holder is bound, so binds read the computed
     * value.
     */
    @JvmField
    var itemMargin = 0

    /**
     * Read once from DefaultListeners when the adapter is built.
     */
    @JvmField
    val shareHandler: DefaultShareHandler = DefaultListeners.shareHandler

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onBindViewHolder(holder: ShareChannelViewHolder, position: Int) {
        val icon = holder.icon
        val title = holder.title

        // 首个 item 留出左侧外边距，最后一个 item 留出右侧外边距
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // With a single channel, position 0 matches the first branch, so that item gets only the
        // start margin.
        when (position) {
            0 -> {
                layoutParams.setMarginStart(itemMargin)
                layoutParams.setMarginEnd(0)
            }

            channels.size - 1 -> {
                layoutParams.setMarginStart(0)
                layoutParams.setMarginEnd(itemMargin)
            }

            else -> {
                layoutParams.setMarginStart(0)
                layoutParams.setMarginEnd(0)
            }
        }
        holder.itemView.layoutParams

        // 清空渠道icon、渠道name后交由分享处理器绑定，点击事件供外部处理
        icon.setImageDrawable(null)
        title.text = null
        val channel = channels[position]
        // Clearing first keeps a recycled holder from showing the previous channel if the handler
        // leaves a view unset.
        shareHandler.onBindShareChannel(holder, channel)
        icon.setOnClickListener {
            onItemClick.invoke(channels[position])
        }
        title.setOnClickListener {
            onItemClick.invoke(channels[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareChannelViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_webview_share, parent, false)

        // 根据屏幕宽度与渠道数量设置 item 宽度，实现可横向滑动、尽可能占满一个屏幕的效果
        val metrics = parent.context.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val density = metrics.density

        // 按照分享图标大小+外部margin占用宽度估算能显示的 item 数量
        itemMargin = (10 * density).toInt()
        val iconSize = 72 * density // 按照 72dp 定大小，此大小等于 item 中的 padding + 图片 + padding
        val quantity = (screenWidth - itemMargin) / iconSize

        val layoutParams = view.layoutParams
        val defaultWidth = screenWidth
        // Quantity is a float estimate, so 4.86 reaches the middle branches: 1080 / 5.5 gives
        // 196px with more than five channels, otherwise 216px. Dividing by a half count leaves
        // part of the next item visible.
        layoutParams.width = if (quantity > 7) {
            if (channels.size > 7) (defaultWidth / 7.5).toInt()
            else defaultWidth / 7
        } else if (quantity < 4) {
            (screenWidth / (quantity - 0.5)).toInt()
        } else if (channels.size > 5) {
            (defaultWidth / 5.5).toInt()
        } else {
            defaultWidth / 5
        }
        view.layoutParams = layoutParams
        return ShareChannelViewHolder(view)
    }
}
