package com.renvozo.library.account.util

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.ui.product.ProductActionListener
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter
import com.tencent.mmkv.MMKV

/**
 * adapter is held as Any. updateCountdown casts it to LanveBexProductAdapter and loadLibrary casts
 * it to Context, so each method needs a different object.
 */
class MMKVLibLoader(val adapter: Any) : MMKV.LibLoader {

    fun updateCountdown(holder: RecyclerView.ViewHolder?, position: Int) {
        adapter as LanveBexProductAdapter
        holder as LanveBexProductAdapter.ProductViewHolder

        // A position outside countdownTimes leaves the holder untouched.
        if (position < 0 || position >= adapter.countdownTimes.size) return

        val now = System.currentTimeMillis()
        val endTime = adapter.countdownTimes[position]

        holder.timeTextView.text = LanveBexProductAdapter.formatCountdown(endTime - now)

        // 倒计时结束时通知刷新
        if (endTime - now < 0) {
            (adapter.callback as ProductActionListener).onRefresh()
        }
    }

    override fun loadLibrary(libName: String) {
        MMKVSharePreferences.loadLibrary(adapter as Context, libName)
    }
}
