/*
 * Hosts a CommonWebView page whose URL, theme, title and layout options arrive as intent extras,
 * written by SubSimpleWebLauncher under the same keys. onCreate picks either a full-screen layout
 * or one with an action bar, registers the script, chrome and page clients, and loads the URL. The
 * activity then forwards activity results, pause and resume to the web view and tears it down in
 * onDestroy. Back presses walk the page's own history before the activity itself closes.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.talnenix.binding.WebPageBinding
import com.renvozo.library.account.activity.login.fragment.LoginFragmentActionListener
import com.renvozo.library.mtsubxml.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.WebViewCallback
import lanvebex.EdgeToEdgeActivity

class SubSimpleWebActivity : EdgeToEdgeActivity(), WebViewCallback {
    lateinit var binding: WebPageBinding

    val logTag: String = "TalneNixWeb"
    var pageUrl: String = ""
    var fullScreen: Boolean = true
    var themeId: Int = 1
    var pageTitle: String? = ""

    /**
     * Read from "ph_b"; when false, back skips the web history and closes the activity at once.
     */
    private var backPressEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeId = intent.getIntExtra("themeId", -1)
        pageTitle = intent.getStringExtra("p_t")

        setTheme(themeId)
        //引用布局
        val layoutBinding = WebPageBinding.inflate(layoutInflater)
        binding = layoutBinding
        setContentView(layoutBinding.root)
        pageUrl = intent.getStringExtra("url") ?: ""
        fullScreen = intent.getBooleanExtra("p_f_s", true)

        // In full screen the status bar is made translucent and the web view's top margin is set
        // to 0, so content runs under the status bar. Otherwise the action bar is shown and the
        // margin equals its height, so content starts below it.
        if (fullScreen) {
            // 开启沉浸式
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 重新设置边距，但保持原有的其他参数 (left, right related margins)
            val params = binding.webView.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.topMargin = 0
            }
        } else {
            binding.webActionBar.visibility = View.VISIBLE
            // 重新设置边距，但保持原有的其他参数 (left, right related margins)
            val params = binding.webView.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.topMargin = resources.getDimensionPixelSize(R.dimen.talnenix_action_bar_height)
            }
        }
        backPressEnabled = intent.getBooleanExtra("ph_b", true)
        // The script listener's class is written with its full package because this activity also
        // implements the imported WebViewCallback interface, which has the same simple name.
        binding.webView.run {
            //允许执行评估js功能
            setEvaluateJavascriptEnable(true)
            //脚本回调
            setMTCommandScriptListener(com.renvozo.library.mtsubxml.ui.WebViewCallback(this@SubSimpleWebActivity))
            //WebChrome
            setWebChromeClient(SubSimpleWebChromeClient(this@SubSimpleWebActivity))
            setWebViewClient(SubSimpleWebViewClient(this@SubSimpleWebActivity))
            loadUrl(pageUrl)
        }
        // 返回/右上角 关闭
        val closeListener = LoginFragmentActionListener(this, 2)
        binding.backButton.setOnClickListener(closeListener)
        binding.closeButton.setOnClickListener(closeListener)
    }

    /**
     * Results are passed on to the web view after the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //回调到H5
        binding.webView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onInterruptInitJavaScript(webView: CommonWebView?): Boolean {
        return false
    }

    override fun onInterruptDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long): Boolean {
        return false
    }

    /**
     * Order: go back in the web history if possible, else run navigatorClose when isNavigatorClose
     * is true, else fall through to the default back behavior.
     */
    override fun onBackPressed() {
        if (backPressEnabled) {
            if (binding.webView != null) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                    return
                } else if (binding.webView.isNavigatorClose()) {
                    binding.webView.navigatorClose()
                    return
                }
            }
        }
        super.onBackPressed()
    }

    override fun onExecuteUnKnownScheme(webView: CommonWebView?, uri: Uri?): Boolean {
        return false
    }

    override fun onInterruptExecuteScript(webView: CommonWebView?, uri: Uri?): Boolean {
        return false
    }

    /**
     * The web view is paused and resumed along with the activity.
     */
    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    /**
     * The web view is detached from its parent, emptied of child views and only then destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (binding.webView.parent != null && binding.webView.parent is ViewGroup) {
            val viewGroup: ViewGroup = binding.webView.parent as ViewGroup
            viewGroup.removeView(binding.webView)
        }
        binding.webView.removeAllViews()
        binding.webView.destroy()
    }

    object SubSimpleWebLauncher {
        /**
         * 启动H5页面
         */
        fun start(context: Context, themeId: Int, url: String, fullScreen: Boolean, pageTitle: String = "") {
            val intent = Intent(context, SubSimpleWebActivity::class.java)
            intent.putExtra("themeId", themeId)
            intent.putExtra("url", url)
            intent.putExtra("p_f_s", fullScreen)
            intent.putExtra("p_t", pageTitle)
            intent.putExtra("ph_b", true)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no current task to join.
            if (context !is Activity) {
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
