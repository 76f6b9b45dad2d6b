package badge

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.renvozo.belrovio.R

/**
 * The membership badge on a member-only action's corner (the HD download); nothing shows while
 * [visible] is false.
 */
@Composable
fun CornerBadge(visible: Boolean, width: Dp, height: Dp, modifier: Modifier) {
    if (!visible) return
    Image(
        painter = painterResource(R.drawable.ic_drawer_pro_badge),
        contentDescription = null,
        modifier = modifier.size(width, height),
    )
}
