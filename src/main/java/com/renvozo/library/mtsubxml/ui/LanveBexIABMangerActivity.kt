/*
 * Shows a subscription-management screen whose toolbar title has one substring recolored and made
 * clickable. onCreate applies the theme from the intent, inflates the binding, wires the back
 * icon, colors the navigation bar, then finds the configured link text in the title and lays a
 * color span and a GoogleLinkClickSpan over the same range. Clicks pass a rapid-click filter
 * before the back control finishes the activity. Coroutines launched on the activity run in the
 * lifecycle scope's context plus a shared exception handler.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.talnenix.binding.ToolbarBinding
import app.billing.util.ClickUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import coroutine.CoroutineScopes
import kotlinx.coroutines.CoroutineScope
import subscription.config.TalneNixConfig
import lanvebex.EdgeToEdgeActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

class LanveBexIABMangerActivity : EdgeToEdgeActivity(), View.OnClickListener, CoroutineScope {
    private lateinit var binding: ToolbarBinding
    private var linkSpan: ForegroundColorSpan? = null
    private val clickGuard = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before inflation so the views and the attributes resolved below read
        // from it.
        setTheme(this.intent.getIntExtra("themeId", -1))

        binding = ToolbarBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        binding.backIcon.setOnClickListener(this)
        setNavigationBarColor(binding.backIcon)

        val richTextView = binding.titleText
        // Falls back to the text "null" when no context or resources are available
        val subLink =
            TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_goto_play2).toString()
        val str = richTextView.text.toString()
        val builder = SpannableStringBuilder(str)
        val clickStartPos = str.indexOf(subLink)
        // The end is exclusive: for a title "Manage in Play" and link text "Play", start is 10 and
        // end is 14.
        val clickEndPos = clickStartPos + subLink.length
        val context = richTextView.context
        if (linkSpan == null) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.talnenix_color_contentLink, typedValue, true)
            linkSpan = ForegroundColorSpan(typedValue.data)
        }
        // EXCLUSIVE_INCLUSIVE makes text inserted at the end of the range join the span, but not
        // text inserted at its start.
        builder.setSpan(linkSpan, clickStartPos, clickEndPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val googleLinkClickSpan = GoogleLinkClickSpan(richTextView.context)
        builder.setSpan(
            googleLinkClickSpan, clickStartPos, clickEndPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        richTextView.movementMethod = ClickMovementMethod()
        richTextView.text = builder
    }

    fun setNavigationBarColor(view: View) {
        val context = view.context
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.talnenix_color_backgroundPrimary, typedValue, true)
        // typedValue.data is used as a packed color, so the attribute has to resolve to a color
        // value.
        window.navigationBarColor = typedValue.data
    }

    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext + CoroutineScopes.exceptionHandler

    override fun onClick(v: View?) {
        // Returns early when ClickUtils reports a repeated tap.
        if (clickGuard.get() || ClickUtils.isRapidClick()) return

        if (v?.id == R.id.talnenix_vip__iv_vip_sub_mamanger_title_go_back) {
            finish()
        }
    }
}
