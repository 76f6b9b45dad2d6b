/*
 * Builds a full-screen white debug page. DebugPanelScreen puts a DebugPanelRow header above a lazy
 * list, and DebuggerItemView draws each DebuggerItem in that list, followed by a thin divider. Row
 * taps go up through onItemClick. Switch items are the exception: their rows are not clickable,
 * and toggling calls the style's handler with the new value. Switch state lives in composition,
 * starts from the style's defaultValue and resets when the row's item changes.
 */
@file:JvmName("DebugPanelKt")

package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * Items appear in list order, and onBack is reached only through the header's subtitle text.
 */
@Composable
fun DebugPanelScreen(
    title: String,
    subtitle: String,
    items: List<DebuggerItem>,
    onBack: () -> Unit,
    onItemClick: (DebuggerItem) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.White
        ) {
            DebugPanelRow(
                onBack = onBack,
                subtitle = subtitle,
                title = title
            )
        }

        // Inside the Column, fillMaxSize takes the height left below the header.
        // navigationBarsPadding keeps the last rows clear of the system navigation bar.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentPadding = PaddingValues(0.dp),
            content = {
                items(items = items, itemContent = { item ->
                    DebuggerItemView(item = item, onClick = onItemClick)

                    HorizontalDivider(
                        thickness = 0.5.dp,
                        color = Color(0xFFE5E5EA)
                    )
                })
            }
        )
    }
}

@Composable
fun DebuggerItemView(item: DebuggerItem, onClick: (DebuggerItem) -> Unit) {
    val style = item.style
    val subtitle = item.subtitle

    // The state survives recomposition but is not read back from the item. It goes back to
    // defaultValue only when an unequal item is passed. Styles other than Switch start it at false
    // and never read it.
    var isChecked by remember(item) {
        mutableStateOf((style as? DebuggerStyle.Switch)?.defaultValue ?: false)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if(subtitle != null) 72.dp else 60.dp)
            .clickable(enabled = style !is DebuggerStyle.Switch) { onClick(item) }
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text the width left after the trailing control, so a long title
        // cannot push the switch or chevron out of the row.
        Column(modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start){
            Text(
                text = item.title,
                fontSize = 16.sp,
                color = Color.Black
            )

            subtitle?.let {
                Spacer(modifier = Modifier.height(2.dp))

                Text(
                    text = it,
                    color = Color(0xFF8E8E93),
                    fontSize = 12.sp,
                )
            }
        }


        // A Group always shows a chevron, and an Action shows one only when
        // showsDisclosureIndicator is true.
        when (style) {
            is DebuggerStyle.Switch -> {
                Switch(
                    checked = isChecked,
                    onCheckedChange = { isChecked = it; style.handler(it) },
                    enabled = true
                )
            }

            is DebuggerStyle.Group -> {
                Icon(
                    painter = painterResource(R.drawable.ic_drawer_chevron),
                    contentDescription = null,
                    tint = Color(0xFF8E8E93),
                )
            }

            is DebuggerStyle.Action -> {
                if (style.showsDisclosureIndicator) {
                    Icon(
                        painter = painterResource(R.drawable.ic_drawer_chevron),
                        contentDescription = null,
                        tint = Color(0xFF8E8E93),
                    )
                }
            }
        }
    }
}

/** The panel's header: [subtitle] labels the button that leaves the page, [title] names it. */
@Composable
fun DebugPanelRow(onBack: () -> Unit, subtitle: String, title: String) {
    // The two equal spacers share the leftover width, so the title is centred between the back
    // text and the right padding, not across the whole screen.
    Row(
        modifier = Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only this text responds to taps, not the whole header row.
        Text(subtitle, modifier = Modifier.clickable(onClick = onBack), color = Color(0xFF007AFF), fontSize = 16.sp)
        Spacer(Modifier.weight(1f))
        Text(title, color = Color.Black, fontSize = 17.sp)
        Spacer(Modifier.weight(1f))
    }
}
