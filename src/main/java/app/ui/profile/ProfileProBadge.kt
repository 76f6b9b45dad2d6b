/*
 * Draws a small rounded pill with a bold white label from string resources. Its background and
 * spoken description depend on membership: members get a light-to-dark blue gradient, non-members
 * a flat grey. The default size is 32 by 17 dp, and a caller's modifier is applied before the
 * size.
 */
package app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

@Composable
internal fun ProfileProBadge(
    isMember: Boolean,
    width: Dp = 32.dp,
    height: Dp = 17.dp,
    modifier: Modifier = Modifier
) {
    val description = stringResource(
        if (isMember) R.string.profile_pro_member_description
        else R.string.profile_pro_non_member_description
    )

    val background = if (isMember) {
        Brush.linearGradient(listOf(Color(0xFF91CBFA), Color(0xFF1F4EE9)))
    } else {
        // A two-stop gradient of the same grey renders as a solid fill while keeping the
        // background a Brush in both branches.
        Brush.linearGradient(listOf(Color(0xFFB1B1B1), Color(0xFFB1B1B1)))
    }

    Box(
        modifier = modifier
            .size(width, height)
            .background(background, RoundedCornerShape(10.dp))
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.profile_pro_badge),
            modifier = Modifier.clearAndSetSemantics {},
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 11.sp,
        )
    }
}
