/*
 * Builds one fixed light design set as top-level values (colours, corner shapes, spacing steps, a
 * bottom-navigation label style and bottom-navigation sizes) plus a Material 3 scheme mapped from
 * those colours. NewAppTheme provides each value through a static composition local and wraps
 * content in MaterialTheme, so descendants read custom values from the locals and mapped ones from
 * MaterialTheme. Each local defaults to the same value it is provided with, so reads outside
 * NewAppTheme see identical values.
 */
@file:JvmName("NewTheme")

package com.renvozo.belrovio.foundation.style

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 自定义颜色设计
 */
val colors = NewAppColors(

    contentPrimary = Color(0xFF2D2D2D),
    contentSecondary = Color(0xFF666666),
    contentMuted = Color(0xFFBEBEBE),
    contentWhite = Color.White,
    backgroundPrimary = Color.White,

    backgroundSecondary = Color(0xFFF6F7F9),

    backgroundBrand = Color(0xFF0099FF),

    borderPrimary = Color(0x11000000)
)

/**
 * 自定义图形设计
 */
val shapes = NewAppShapes(
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(12.dp),
    large = RoundedCornerShape(16.dp)
)

/**
 * 自定义间距设计
 */
val spacing = NewAppSpacing(
    extraSmall = 4.dp,
    small = 8.dp,
    medium = 12.dp,
    large = 16.dp,
    extraLarge = 24.dp
)

/**
 * 自定义文字样式设计
 */
val typography = NewAppTypography(
    bottomNavigationLabel = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 12.sp
    )
)

/**
 * 底部导航栏详细设计
 */
val bottomNavigationTokens = NewAppComponents(

    bottomNavigation = NewBottomNavigationTokens(
        height = 48.dp,

        horizontalPadding = 24.dp,
        topPadding = 0.dp,
        bottomPadding = 0.dp,

        itemWidth = 48.dp,
        itemHeight = 48.dp,
        iconSize = 24.dp,

        quickEntryWidth = 41.dp,
        quickEntryHeight = 37.dp,
        quickEntryIconSize = 24.dp
    )
)

// Material Design3 颜色方案
val materialColorScheme = lightColorScheme(

    primary = colors.backgroundBrand,
    onPrimary = colors.contentPrimary,

    background = colors.contentWhite,
    onBackground = colors.contentPrimary,

    surface = colors.contentWhite,
    onSurface = colors.contentPrimary,
)

/**
 * Static locals recompose the whole provided subtree when a provided value changes; that cost
 * never arises here because each value is a fixed top-level val.
 */
val LocalColors = staticCompositionLocalOf { colors }
val LocalShapes = staticCompositionLocalOf { shapes }
val LocalSpacing = staticCompositionLocalOf { spacing }
val LocalTypography = staticCompositionLocalOf { typography }
/**
 * Holds the NewAppComponents wrapper, not the tokens, so readers go through bottomNavigation, e.g.
 * bottomNavigation.height gives 48.dp.
 */
val LocalBottomNavigationTokens = staticCompositionLocalOf { bottomNavigationTokens }

@Composable
fun NewAppTheme(content: @Composable () -> Unit) {
    // FixedFontScale is the outermost wrapper, so the providers and MaterialTheme all compose
    // inside it.
    FixedFontScale {
        CompositionLocalProvider(
            LocalColors provides colors,
            LocalShapes provides shapes,
            LocalSpacing provides spacing,
            LocalTypography provides typography,
            LocalBottomNavigationTokens provides bottomNavigationTokens
        ) {
            // Placed inside the providers, so content sees both the custom locals and
            // materialColorScheme.
            MaterialTheme(
                colorScheme = materialColorScheme,
                content = content
            )
        }
    }
}
