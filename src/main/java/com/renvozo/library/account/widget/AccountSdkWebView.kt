package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import com.renvozo.webview.core.CommonWebView

/** The web view of the account pages. */
class AccountSdkWebView(context: Context, attrs: AttributeSet) : CommonWebView(context, attrs)
