/*
 * Lets a developer type a web address, open it through the app's router, and review a stored list
 * of recently opened addresses. The activity builds one H5DebugHistoryStore and hands it to a
 * private wrapper composable. That wrapper turns the store into plain callbacks (an open lambda,
 * DeleteHistoryEntry, ClearHistory and LoadHistory) for the stateless internal screen. The screen
 * keeps the typed text, an error message and a local copy of the entries. It re-reads that copy
 * through loadHistory after an open or a delete, but sets it to empty directly after a clear.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.renvozo.belrovio.foundation.style.withDefaultFontScale
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.foundation.routing.RouteHost
import com.renvozo.belrovio.foundation.routing.WebRouteDisplayMode
import java.text.DateFormat
import java.util.Date

/**
 * Registers with ActivityRegistry right after super.onCreate and unregisters before
 * super.onDestroy, the same as DebugPanelActivity.
 */
class H5DebugActivity : ComponentActivity(), ActivityRegistry {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.withDefaultFontScale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityRegistry.addActivity(this)
        enableEdgeToEdge()
        DebugPanelUtils.applyEdgeToEdge(this)
        // The store is built once per onCreate and captured by setContent. It takes its
        // preferences from the application context and does not keep this activity.
        val historyStore = H5DebugHistoryStore(this)
        setContent { H5DebugScreen(activity = this, historyStore = historyStore) }
    }
    override fun onDestroy() {
        ActivityRegistry.removeActivity(this)
        super.onDestroy()
    }
}

internal val urlSchemeRegex: Regex = Regex("^[A-Za-z][A-Za-z0-9+.-]*://")

/**
 * The H5 door of [activity]: the history kept in [historyStore]; an address opens as the app's web
 * page route in the main shell, brought to the front, and, once sent, goes to the top of the history.
 */
@Composable
private fun H5DebugScreen(activity: H5DebugActivity, historyStore: H5DebugHistoryStore) {
    // The light scheme is fixed whatever the system dark setting is, which matches the white
    // background and black texts set in the screen.
    MaterialTheme(colorScheme = lightColorScheme()) {
        // history is read from preferences on every recomposition of this wrapper, but the screen
        // only uses the value from its first composition. onOpen returns true only when
        // RouteHost.navigator is set and its invoke returns true; a null navigator yields null,
        // and null == true is false.
        H5DebugScreen(
            history = historyStore.loadEntries(),
            onBack = activity::finish,
            onOpen = { url ->
                val opened = RouteHost.navigator?.invoke(Route.Web(url, WebRouteDisplayMode.WITH_STATUS_BAR)) == true
                if (opened) {
                    // The main shell, which shows the page, comes in front of the panel and the door.
                    RouteHost.activity?.let { activity.startActivity(Intent(activity, it.javaClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)) }
                    // The main shell is brought forward first, and then the history is updated,
                    // only on a successful open. Any older entry with the same url is removed
                    // before prepending, so each url is stored once and a reopened url moves to
                    // the top with a new time. For example, history [b, a] followed by opening a
                    // gives [a(now), b]. saveEntries then keeps only the first 20.
                    val others = historyStore.loadEntries().filterNot { it.url == url }
                    // The time is in epoch milliseconds, taken when the open succeeds, and
                    // H5DebugHistoryRow formats it for display.
                    historyStore.saveEntries(listOf(H5DebugHistoryEntry(url, System.currentTimeMillis())) + others)
                }
                opened
            },
            onDelete = DeleteHistoryEntry(historyStore),
            onClear = ClearHistory(historyStore),
            loadHistory = LoadHistory(historyStore),
        )
    }
}

/**
 * H5 调试页：输入地址打开，并展示、删除、清空打开历史。
 */
@Composable
internal fun H5DebugScreen(
    history: List<H5DebugHistoryEntry>,
    onBack: () -> Unit,
    onOpen: (url: String) -> Boolean,
    onDelete: (url: String) -> Unit,
    onClear: () -> Unit,
    loadHistory: () -> List<H5DebugHistoryEntry>,
) {
    // rememberSaveable keeps the typed address and the error across configuration changes. The
    // entries below use plain remember, so after the activity is recreated they are seeded again
    // from history.
    var url by rememberSaveable { mutableStateOf("") }
    var errorMessage by rememberSaveable { mutableStateOf<String?>(null) }

    // 初始历史由调用方传入；打开、删除后通过 loadHistory 重新读取。
    var entries by remember { mutableStateOf(history) }
    // The confirm dialog's visibility is saveable too, so an open dialog reappears after a
    // rotation.
    var showClearAllConfirm by rememberSaveable { mutableStateOf(false) }

    // Both messages are resolved here in composable scope because stringResource cannot be called
    // inside the onClick lambda that uses them.
    val invalidAddress = stringResource(R.string.debug_h5_invalid_address)
    val openFailed = stringResource(R.string.debug_h5_open_failed)

    // The column pads itself for the status bar, the navigation bar and the soft keyboard, since
    // the activity enabled edge-to-edge drawing.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.White)
                .windowInsetsPadding(WindowInsets.statusBars)
                .windowInsetsPadding(WindowInsets.navigationBars)
                .imePadding()
    ) {
        // Back calls onBack, which the wrapper binds to finish.
        DebugToolTitleBar(title = stringResource(R.string.debug_h5_door), onBack = onBack)
        HorizontalDivider(color = Color(0xFFE5E5EA))

        // Every edit clears the error, so a message from the last attempt shows only until the
        // text changes.
        OutlinedTextField(
            value = url,
            onValueChange = {
                url = it
                errorMessage = null
            },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
            label = { Text(text = stringResource(R.string.debug_h5_address)) },
            placeholder = { Text(text = stringResource(R.string.debug_h5_address_hint)) },
            singleLine = true,
            isError = errorMessage != null,
            supportingText =
                if (errorMessage != null) {
                    { Text(text = errorMessage.orEmpty()) }
                } else {
                    // With no error the supporting slot is null, so no supporting text is shown
                    // under the field.
                    null
                },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
        )

        // The button is enabled only while the text has some non-whitespace character.
        Button(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(48.dp),
            enabled = url.isNotBlank(),
            onClick = {
                val trimmed = url.trim()
                when {
                    trimmed.isEmpty() ||
                        !urlSchemeRegex.containsMatchIn(trimmed) -> {
                        errorMessage = invalidAddress
                    }

                    // onOpen is called inside the when condition, so it runs once per valid click
                    // and its Boolean picks the branch. On success the list is re-read because the
                    // wrapper has just moved this url to the top.
                    onOpen(trimmed) -> {
                        errorMessage = null
                        entries = loadHistory()
                    }

                    else -> {
                        // A false from onOpen means no navigator was registered or it returned
                        // false. The typed text stays and history is unchanged.
                        errorMessage = openFailed
                    }
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6C5CE7)),
        ) {
            Text(text = stringResource(R.string.debug_h5_open))
        }

        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 24.dp, end = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.debug_h5_history),
                color = Color.Black,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
            )

            // The clear-all button is shown only when the local list has entries. It opens a
            // confirm dialog rather than clearing at once.
            if (entries.isNotEmpty()) {
                TextButton(
                    onClick = { showClearAllConfirm = true },
                ) {
                    Text(text = stringResource(R.string.debug_h5_clear_all))
                }
            }
        }

        if (entries.isEmpty()) {
            Text(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
                text = stringResource(R.string.debug_h5_empty_history),
                color = Color(0xFF8E8E93),
            )
        } else {
            // fillMaxSize lets the list take the height left in the column and scroll on its own.
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keys are the urls, so each stored url must appear only once; the open path keeps
                // this by removing the old copy before prepending. Tapping a row only copies its
                // url into the field and clears the error, without opening it. Delete removes the
                // entry from storage and then reloads the list.
                items(entries, key = H5DebugHistoryEntry::url) { entry ->
                    H5DebugHistoryRow(
                        entry = entry,
                        onClick = {
                            url = entry.url
                            errorMessage = null
                        },
                        onDelete = {
                            onDelete(entry.url)
                            entries = loadHistory()
                        },
                    )
                    HorizontalDivider(color = Color(0xFFE5E5EA))
                }
            }
        }
    }

    // The dialog is composed after the column, outside it. Tapping outside it or pressing Cancel
    // only hides it.
    if (showClearAllConfirm) {
        // Confirm clears storage and sets entries to empty directly rather than reloading, then
        // closes the dialog.
        AlertDialog(
            onDismissRequest = { showClearAllConfirm = false },
            title = { Text(text = stringResource(R.string.debug_h5_clear_all)) },
            text = { Text(text = stringResource(R.string.debug_h5_clear_all_confirm)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        onClear()
                        entries = emptyList()
                        showClearAllConfirm = false
                    },
                ) { Text(text = stringResource(R.string.common_ok)) }
            },
            dismissButton = {
                TextButton(onClick = { showClearAllConfirm = false }) {
                    Text(text = stringResource(R.string.common_cancel))
                }
            },
        )
    }
}

/**
 * H5 调试工具顶部导航条：返回 + 标题 + 右侧占位，标题居中、左右等宽，避免文字偏移。
 */
@Composable
private fun DebugToolTitleBar(
    title: String,
    onBack: () -> Unit,
) {
    // This row applies no status bar padding because the calling column already does.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Back is a clickable Text rather than an icon button, so its tap area is this 48 dp wide
        // text box.
        Text(
            text = stringResource(R.string.common_back),
            color = Color.Black,
            fontSize = 16.sp,
            modifier = Modifier
                .width(48.dp)
                .clickable(onClick = onBack),
        )
        // Weight takes the span between the two 48 dp slots, and wrapContentWidth centres the
        // measured text inside that span.
        Text(
            text = title,
            color = Color.Black,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .weight(1f)
                .wrapContentWidth(Alignment.CenterHorizontally),
        )
        // 与左侧 back 同宽的占位 Spacer，把中心标题精确压在横向中轴。
        Spacer(modifier = Modifier.width(48.dp))
    }
}

/**
 * Shows one history line with its url and open time. A tap on the row goes to onClick, while a tap
 * on the trailing delete button is taken by that button and not by the row.
 */
@Composable
private fun H5DebugHistoryRow(
    entry: H5DebugHistoryEntry,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    // Padding comes after clickable, so the padded margins are part of the row's tap area.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(text = entry.url, color = Color.Black)
            // The formatted text is cached per openedAtMillis and uses the device's default locale
            // and time zone in SHORT style. An entry loaded without "opened_at" holds 0 and shows
            // the start of the epoch.
            val dateText = remember(entry.openedAtMillis) {
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    .format(Date(entry.openedAtMillis))
            }
            Text(text = dateText, color = Color(0xFF8E8E93), fontSize = 12.sp)
        }
        // Delete acts at once with no confirmation, unlike clear-all.
        TextButton(onClick = onDelete) {
            Text(text = stringResource(R.string.common_delete))
        }
    }
}
