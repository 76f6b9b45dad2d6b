package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A section of the batch sheet: its title over its [content]. */
@Composable
fun TitledSection(title: String, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(title, fontSize = 15.sp, color = Color(0xFF222326))
        content()
    }
}

/**
 * The pickers' grid, [columns] a row: each item shows its [label], marked while [selected] says so;
 * a tap hands the item to [onSelect].
 */
@Composable
fun ChoiceGrid(items: List<*>, columns: Int, label: (Any?) -> Any?, selected: (Any?) -> Any?, onSelect: (Any?) -> Any?) {
    Column(Modifier.fillMaxWidth()) {
        items.chunked(columns).forEach { row ->
            Row(Modifier.fillMaxWidth()) {
                row.forEach { item ->
                    val on = selected(item) == true
                    Text(
                        label(item).toString(),
                        Modifier.weight(1f).padding(4.dp)
                            .background(if (on) Color(0xFF087DF2) else Color(0xFFF4F4F4), RoundedCornerShape(8.dp))
                            .clickable { onSelect(item) }.padding(vertical = 8.dp),
                        color = if (on) Color.White else Color(0xFF222326),
                        textAlign = TextAlign.Center,
                    )
                }
                repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
