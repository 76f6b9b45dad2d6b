/*
 * Runs one deferred task picked by type, casting target to the class that branch expects, so a
 * mismatched target throws ClassCastException. Type 0 starts a monitor frame, 1 sets a payment
 * screen's badge multi-line flag, 2 loads emoji font metadata and reports it to the loader's
 * callback, and any other value requests A/B test info.
 */
package com.renvozo.library.appcia.trace.block

import android.os.Trace
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataRepo

import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.TalnenixPaymentActivity

import g0.d_2
import g0.j_2

import o1.a_2

import t0.h_2

import analytics.abtesting.ABTestingManager
import abtest.AbVisibleListener

class BlockRunnable(@JvmField val target: Any, @JvmField val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                BlockMonitor.runStartMonitorFrame(target as BlockMonitor)
            }
            1 -> {
                // Switch the badge layout when the visible badge texts take more than two lines in total
                val activity = target as TalnenixPaymentActivity
                val badgeView = activity.protocolBadgeLayout?.findViewById<TextView>(R.id.talnenix_vip__tv_vip_protocol_badge)
                val explainView = activity.badgeExplainLayout?.findViewById<TextView>(R.id.talnenix_vip__tv_vip_protocol_badge_explain2)
                // Only visible views with non-blank text count, and negative line counts add
                // nothing; a badge of 2 lines plus an explanation of 1 line gives 3, which is more
                // than 2 and sets the flag, while the badge alone at 2 lines leaves it false.
                val lineCount = listOfNotNull(badgeView, explainView)
                    .filter { it.visibility == View.VISIBLE && !it.text.isNullOrBlank() }
                    .map { it.lineCount }
                    .sumOf { it.coerceAtLeast(0) }
                activity.protocolBadgeMultiLine = lineCount > 2
            }
            2 -> {
                // Loads the emoji font and hands the metadata to the loader callback
                val loader = target as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                // If the callback has already been cleared there is nobody to notify, so the
                // branch returns before fetching any font.
                synchronized(loader.mLock) {
                    if (loader.mCallback == null) return
                }
                try {
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.e
                    if (resultCode == 2) {
                        synchronized(loader.mLock) {}
                    }
                    // Any non-zero result becomes an exception so the catch below reports it
                    // through onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.mContext
                        a_2.a("TypefaceCompat.createFromFontInfo")
                        val typeface = try {
                            d_2.a.b(context, arrayOf(fontInfo), 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = j_2.e(loader.mContext, fontInfo.a)
                        // A missing buffer or typeface also throws and reaches onFailed instead of
                        // building a MetadataRepo.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo(typeface, h_2.a(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        // This finally closes the buildTypeface section opened above even when
                        // building the typeface or the repo throws.
                        Trace.endSection()
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while the font was loading; a null callback simply gets no result.
                    synchronized(loader.mLock) {
                        loader.mCallback?.onLoaded(metadataRepo)
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.mLock) {
                        loader.mCallback?.onFailed(e)
                    }
                    loader.cleanUp()
                }
            }
            else -> {
                // Requests AB data only once the required ids are available
                val listener = target as AbVisibleListener
                // The !! throws if the helper returns null. An empty list or a non-empty first id
                // goes straight to the request; an empty first id makes the cached gtag required,
                // and without it the request is skipped and only an error is logged.
                val processesAndroidId = EventDeviceInfoHelper.getProcessesAndroidId(listener.context)!!
                if (processesAndroidId.isNotEmpty() && TextUtils.isEmpty(processesAndroidId[0])) {
                    val cacheGtag = EventDeviceInfoHelper.getCacheGtagNotWait()
                    if (cacheGtag.isNullOrEmpty()) {
                        BaseLog.e("ABAL", "ab required id null!")
                        return
                    }
                }
                ABTestingManager.requestAbInfo(listener.abConfig)
            }
        }
    }
}
