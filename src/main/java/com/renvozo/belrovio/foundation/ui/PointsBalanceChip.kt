/*
 * Draws a pill that shows a points balance next to a coin icon. PointsBalanceChip formats the
 * balance and lays out the row, and PointsCoinIcon draws the coin drawable inset within whatever
 * size it is given.
 */
package com.renvozo.belrovio.foundation.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * 点数标签
 *
 * 组件功能：
 * 展示当前用户点数余额，可点击。
 *
 * 依赖组件：PointsCoinIcon。
 *
 * @param balance 当前余额，null 时显示 "--"。
 * @param onClick 点击回调，传 null 表示不可点击。
 */
@Composable
fun PointsBalanceChip(
    balance: Long?,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0x333094FF),
    textColor: Color = Color(0xFF0C81FF),
    iconSize: Dp = 19.dp,
) {
    // A null balance shows "--". Any other value is shown as the raw number with no grouping, so
    // 1250 becomes "1250".
    val text = balance?.toString() ?: "--"
    // Modifier order matters here: the 15.dp start padding comes before background and clickable,
    // so it acts as an outer margin. The 10.dp horizontal padding comes after them, so it lies
    // inside the colored, tappable area.
    Row(
        modifier = modifier
            .height(22.dp)
            .padding(start = 15.dp)
            .background(backgroundColor)
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PointsCoinIcon(size = iconSize)
        Spacer(modifier = Modifier.width(1.dp))
        Text(
            text = text,
            color = textColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 20.sp,
        )
    }
}

/**
 * 点数金币图标
 *
 * 组件功能：
 * 显示点数金币图标。
 *
 * 依赖组件：无内部组件依赖。
 *
 * @param size 图标展示尺寸。
 */
@Composable
fun PointsCoinIcon(
    size: Dp,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.TopStart,
    ) {
        // The insets are fractions of size, so they scale with the icon; at the default 19.dp the
        // start inset is about 2.17.dp and the top inset is 1.9.dp.
        Image(
            painter = painterResource(R.drawable.points_coin_color),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = size * 0.1143f,
                    top = size * 0.1f,
                    end = size * 0.1214f,
                    bottom = size * 0.0929f,
                ),
        )
    }
}
