/*
 * Base for full-screen dialogs anchored to the bottom, whose content comes from subclasses through
 * createContentView. onCreate applies the base style. onCreateView may re-theme the inflater from
 * the "key_theme" argument before asking for content. onCreateDialog removes the title and
 * stretches the window. onViewCreated pads the bottom by the navigation bar height.
 */
package lanvebex

import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.dialog.SecureDialogFragment
import com.renvozo.library.mtsubxml.R

/**
 * vip dialog 的基类
 *
 */
open class BaseVipDialog : SecureDialogFragment() {

    /**
     * 生成内容view
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @return View?
     */
    open fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // With this default the fragment has no view unless a subclass overrides it.
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.talnenix_ModularVip__BaseDialog)
    }

    /**
     * Final, so theming always runs before createContentView.
     */
    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        var layoutInflater = inflater
        // A theme is accepted only if it is not -1, its top byte is non-zero and bits 16–23 are
        // non-zero. For example, 0x7F0F0001 passes, while 0x01000005 fails because its third byte
        // is 0. A missing key reads as 0, which fails, so the default inflater is used.
        arguments?.getInt("key_theme")?.let {
            if (it != -1 &&
                (it and 0xFFFFFF.inv()) != 0 &&
                !((it and 0x00FF0000) == 0)
            ) {
                // Set only for an accepted theme, otherwise it stays 0.
                themeId = it
                val contextThemeWrapper = ContextThemeWrapper(activity, it)
                layoutInflater = inflater.cloneInContext(contextThemeWrapper)
            }
        }
        val view = createContentView(layoutInflater, container)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }?.also {
            // Writing the attributes back is what makes the window apply the new width, height and
            // gravity.
            dialog.window?.attributes = it
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 按底部导航栏高度留出内边距
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Only the bottom padding is replaced. The insets are returned unconsumed, so child
            // views still receive them.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navigationBars.bottom)
            insets
        }
    }

    var themeId = 0
}
