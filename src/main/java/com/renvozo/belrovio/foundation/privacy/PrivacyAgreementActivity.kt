/*
 * Shows a policy page in Compose from a URL and a title passed through the launching Intent.
 * IntentFactory.createIntent works out the title text before launch and stores both values under
 * private extra keys, and onCreate reads them back. Callers therefore need the factory to supply
 * the extras.
 */
package com.renvozo.belrovio.foundation.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import androidx.compose.runtime.Composable
import base.ThemedContent
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.policy.PolicyDocument

/**
 * These keys are private to this file, so only createIntent and onCreate read or write these
 * extras.
 */
private const val EXTRA_URL = "extra_url"
private const val EXTRA_TITLE = "extra_title"

/**
 * 协议页面：按传入的 URL 与标题展示协议内容。
 */
class PrivacyAgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing URL becomes an empty string and is passed to the content unchanged.
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        // Without a title extra, the page falls back to the generic privacy policy title.
        val title = intent.getStringExtra(EXTRA_TITLE) ?: getString(R.string.privacy_policy)

        setComposeContent {
            ThemedContent {
                (PrivacyAgreementContent(title, url, this) as @Composable () -> Unit)()
            }
        }
    }

    object IntentFactory {
        /**
         * 构建打开协议页面的 Intent
         *
         * @param context 上下文
         * @param url 协议 URL（必填）
         * @param document 文档类型（用于标题，必填）
         */
        fun createIntent(
            context: Context,
            url: String,
            document: PolicyDocument,
        ): Intent {
            val res = context.resources
            // The invite-code points rules title needs the app name as its format argument, so it
            // is built here instead of through titleResId.
            val title = if (document == PolicyDocument.INVITE_CODE_POINTS_RULES) {
                res.getString(R.string.policy_invite_code_points_rules, res.getString(R.string.app_name))
            } else {
                res.getString(titleResId(document))
            }
            return Intent(context, PrivacyAgreementActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
            }
        }
    }
}
