package base

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.foundation.environment.Env
import com.renvozo.belrovio.foundation.style.AppTheme
import com.renvozo.belrovio.foundation.style.NewAppTheme
import com.renvozo.belrovio.foundation.style.withDefaultFontScale
import env.AppEnvHolder

/** The app's activities: the system font scale is ignored, and Compose content fills the window. */
open class BaseActivity : FragmentActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.withDefaultFontScale())
    }

    /**
     * Shows [content] in the app theme, full size. [isAgreeToPrivacy] turns on the theme's system
     * bar styling. Outside RELEASE, test tags are exposed as resource ids.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun setComposeContent(isAgreeToPrivacy: Boolean = true, content: @Composable () -> Unit) {
        setContent {
            AppTheme(enabled = isAgreeToPrivacy) {
                val testTags = if (AppEnvHolder.currentEnv == Env.RELEASE) Modifier else Modifier.semantics { testTagsAsResourceId = true }
                Box(Modifier.fillMaxSize().then(testTags)) { content() }
            }
        }
    }
}

/** Content in the app's newer design tokens. */
@Composable
fun ThemedContent(content: @Composable () -> Unit) = NewAppTheme(content)
