/*
 * Activity base that, when needsEdgeToEdge is true, pads the android.R.id.content view by the
 * system bar insets. This keeps the content inside the status and navigation bars. The default is
 * false only for LanveBexMemberActivity.
 */
package lanvebex

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.renvozo.library.mtsubxml.ui.LanveBexMemberActivity

/**
 * 监听内容区域的窗口 insets 变化
 *
 * @property needsEdgeToEdge Boolean 是否需要此功能，由子类提供支持
 */
open class EdgeToEdgeActivity : AppCompatActivity() {
    /**
     * False for LanveBexMemberActivity; subclasses may override.
     */
    open val needsEdgeToEdge: Boolean
        get() = this !is LanveBexMemberActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once in onCreate, so later changes to the property have no effect.
        if (needsEdgeToEdge) {
            val content = findViewById<View>(android.R.id.content)
            // 按系统栏高度留出内边距
            ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // All four sides are overwritten, which replaces any padding set earlier on the
                // content view.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                insets
            }
        }
    }

    companion object {
        const val defaultValue = 0x0
    }
}
