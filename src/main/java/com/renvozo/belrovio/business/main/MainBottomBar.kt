@file:JvmName("MainBottomBarKt")

package com.renvozo.belrovio.business.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.LocalBottomNavigationTokens
import com.renvozo.belrovio.foundation.style.LocalTypography
import com.renvozo.belrovio.foundation.style.NewAppTheme

/** The main bottom bar: [tabs] around the quick creation entry, [selectedTab] highlighted. */
@Composable
fun MainBottomBar(
    tabs: List<MainTab>,
    selectedTab: MainTab,
    onTabSelected: (MainTab) -> Unit,
    onCenterClick: () -> Unit,
    showBadge: Boolean,
    messageCount: Long,
    onCenterBounds: (Rect) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier.fillMaxWidth().background(NewAppTheme.colors.backgroundPrimary)) {
        MainBottomBarContent(
            LocalBottomNavigationTokens.current.bottomNavigation,
            tabs,
            showBadge,
            onCenterClick,
            onCenterBounds,
            selectedTab,
            messageCount,
            onTabSelected,
        )
    }
}

/** One tab: its icon and label, the selected icon when [selected], and the unread badge. */
@Composable
internal fun MainBottomBarItem(tab: MainTab, selected: Boolean, messageCount: Long, onClick: () -> Unit) {
    val tokens = LocalBottomNavigationTokens.current.bottomNavigation
    Column(
        Modifier
            .size(tokens.itemWidth, tokens.itemHeight)
            .selectable(selected = selected, role = Role.Tab, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box {
            Image(
                painterResource(if (selected) tab.selectedIconRes else tab.iconRes),
                contentDescription = null,
                modifier = Modifier.size(tokens.iconSize),
            )
            MainTabUnreadBadge(messageCount)
        }
        Text(
            stringResource(tab.labelRes),
            style = LocalTypography.current.bottomNavigationLabel,
            color = if (selected) NewAppTheme.colors.contentPrimary else NewAppTheme.colors.contentSecondary,
        )
    }
}

/** The unread count at the icon's top end; nothing while it is 0, 99+ above 99. */
@Composable
internal fun BoxScope.MainTabUnreadBadge(count: Long) {
    if (count <= 0) return
    Text(
        if (count > 99) "99+" else count.toString(),
        modifier = Modifier
            .align(Alignment.TopEnd)
            .background(Color(0xFFFF4D4F), CircleShape)
            .padding(horizontal = 4.dp),
        color = Color.White,
        fontSize = 9.sp,
    )
}

/** The centre entry that opens quick creation; it reports its bounds so the menu opens above it. */
@Composable
internal fun QuickCreationEntry(onClick: () -> Unit, onLongClick: (Rect) -> Unit, showBadge: Boolean) {
    val tokens = LocalBottomNavigationTokens.current.bottomNavigation
    Box(
        Modifier
            .size(tokens.quickEntryWidth, tokens.quickEntryHeight)
            .background(NewAppTheme.colors.backgroundBrand, NewAppTheme.shapes.small)
            .onGloballyPositioned { onLongClick(it.boundsInRoot()) }
            .selectable(selected = !showBadge, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painterResource(R.drawable.ic_main_add),
            contentDescription = stringResource(R.string.main_quick_creation),
            modifier = Modifier.size(tokens.quickEntryIconSize),
        )
    }
}
