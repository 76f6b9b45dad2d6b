@file:JvmName("CreationFlowChrome")

package creation.asset

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding

/**
 * The page behind the creation flow's steps (picker, confirmation, result): the creation center's
 * light blue over the whole screen, with the step drawn on top.
 */
@Composable
fun CreationFlowBackground(modifier: Modifier, content: @Composable BoxScope.() -> Unit) {
    Box(modifier = modifier.fillMaxSize().background(Color(0xFFF0F6FB)), content = content)
}

/**
 * The flow's top bar below the status bar: back at the start, the title centred, the step's
 * actions at the end. A disabled bar ignores back taps (a step in progress keeps the page).
 */
@Composable
fun CreationFlowTopBar(
    title: String,
    onBack: () -> Unit,
    enabled: Boolean = true,
    rightContent: @Composable RowScope.() -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .stableStatusBarsPadding()
            .height(52.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .width(64.dp)
                .height(52.dp)
                .clickable(enabled = enabled, onClick = onBack)
                .padding(start = 16.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_creation_back),
                contentDescription = stringResource(id = R.string.common_back),
                modifier = Modifier.size(20.dp),
            )
        }
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = Color(0xFF1E1E1E),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Row(
            modifier = Modifier.width(64.dp).padding(end = 8.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
            content = rightContent,
        )
    }
}
