package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.melnelin.MelneLinBrand
import app.melnelin.MelneLinChange
import app.melnelin.MelneLinColor
import app.melnelin.MelneLinImportResult
import app.melnelin.MelneLinKit
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import kotlinx.coroutines.launch
import com.renvozo.belrovio.R
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight

/** Beads added or taken by one tap on a color's row. */
private const val STEP = 10

/**
 * The bead warehouse: one tab per brand; each color with its stock (low stock marked), ten in or
 * out; a brand's kits added as a batch; the low-stock threshold; clearing the brand. Every change
 * goes through [MelneLinViewModel.execute], which shows the result's message.
 */
@Composable
fun MelneLinScreen(onBack: () -> Unit, modifier: Modifier, viewModel: MelneLinViewModel?) {
    val model = viewModel ?: viewModel<MelneLinViewModel>()
    val state by model.uiStateFlow.collectAsState()
    val snapshot = state.snapshot
    val importing = remember { mutableStateOf(false) }
    val batching = remember { mutableStateOf(false) }
    val managing = remember { mutableStateOf<MelneLinColor?>(null) }
    Column(modifier.background(Color.White).statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("<", Modifier.clickable(onClick = onBack).padding(end = 16.dp), fontSize = 18.sp)
            Text(stringResource(R.string.bean_warehouse_title), fontSize = 17.sp)
        }
        val message = state.messageText ?: state.messageRes?.let { stringResource(it, *state.messageArgs.toTypedArray()) }
        if (message != null) Text(message, Modifier.padding(horizontal = 16.dp), color = Color(0xFF087DF2))
        if (snapshot == null) return@Column
        val brands = snapshot.brands
        val brand = brands.firstOrNull { it.brandId == state.selectedBrandId } ?: return@Column
        ScrollableTabRow(selectedTabIndex = brands.indexOf(brand), edgePadding = 8.dp) {
            brands.forEach { entry ->
                Tab(selected = entry == brand, onClick = { model.selectBrand(entry.brandId) }, text = { Text(entry.brandName) })
            }
        }
        val managed = managing.value
        if (managed != null) {
            val quantity = snapshot.stocks.firstOrNull { it.colorId == managed.colorId }?.quantity ?: 0
            manageColorSheet(managed, quantity, { managing.value = null }, { count: Int ->
                model.execute(R.string.bean_warehouse_stock_updated, emptyArray(), { managing.value = null }) {
                    model.setQuantity(brand.brandId, managed.colorId, count)
                }
            }, state.loading)
            return@Column
        }
        if (batching.value) {
            kitOperationContent(Modifier.fillMaxWidth(), ArrayList(brands), brand, { model.selectBrand(it) }, { kit: MelneLinKit, count: Int ->
                model.execute(R.string.bean_warehouse_inbound_success, emptyArray(), { batching.value = false }) { model.addKit(brand.brandId, kit.kitId, count) }
            }, !state.loading)
            TextButton(onClick = { batching.value = false }) { Text(stringResource(R.string.bean_warehouse_cancel)) }
            return@Column
        }
        if (importing.value) {
            ImportSheet(model, brands, brand) { importing.value = false }
            return@Column
        }
        val threshold = snapshot.lowStockThreshold
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("${stringResource(R.string.bean_warehouse_threshold)} $threshold", Modifier.weight(1f))
            TextButton(onClick = { model.execute(R.string.bean_warehouse_stock_updated, emptyArray(), {}) { model.setThreshold(threshold - 1) } }) { Text("-1") }
            TextButton(onClick = { model.execute(R.string.bean_warehouse_stock_updated, emptyArray(), {}) { model.setThreshold(threshold + 1) } }) { Text("+1") }
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            TextButton(onClick = { batching.value = true }) { Text(stringResource(R.string.bean_warehouse_batch)) }
            TextButton(onClick = { importing.value = true }) { Text(stringResource(R.string.bean_warehouse_file)) }
            TextButton(onClick = { model.execute(R.string.bean_warehouse_stock_updated, emptyArray(), {}) { model.clearBrand(brand.brandId) } }) {
                Text(stringResource(R.string.bean_warehouse_clear_brand))
            }
        }
        val stock = snapshot.stocks.associate { it.colorId to it.quantity }
        LazyColumn {
            items(brand.colors, key = { it.colorId }) { color ->
                val low = color.colorId in snapshot.lowStockColorIds
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(20.dp).background(runCatching { Color(android.graphics.Color.parseColor(color.hex)) }.getOrDefault(Color.Gray)))
                    Text("${color.colorCode} ${stock[color.colorId] ?: 0}", Modifier.weight(1f).clickable { managing.value = color }.padding(start = 8.dp), color = if (low) Color(0xFFE53935) else Color(0xFF222326))
                    if (low) Text(stringResource(R.string.bean_warehouse_low_stock), fontSize = 12.sp, color = Color(0xFFE53935))
                    TextButton(onClick = { model.execute(R.string.bean_warehouse_stock_updated, emptyArray(), {}) { model.adjust(brand.brandId, listOf(MelneLinChange(color.colorId, -STEP))) } }) {
                        Text(stringResource(R.string.bean_warehouse_outbound_ten))
                    }
                    TextButton(onClick = { model.execute(R.string.bean_warehouse_stock_updated, emptyArray(), {}) { model.adjust(brand.brandId, listOf(MelneLinChange(color.colorId, STEP))) } }) {
                        Text(stringResource(R.string.bean_warehouse_inbound_ten))
                    }
                }
            }
        }
    }
}

/**
 * Inbound from a file: the brand it is for, the file recognized by the server, its colors
 * previewed (a color can be taken out), then put into stock; [onClose] once done or cancelled.
 */
@Composable
private fun ImportSheet(model: MelneLinViewModel, brands: List<MelneLinBrand>, current: MelneLinBrand, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    val brandId = remember { mutableStateOf(current.brandId) }
    val pending = remember { mutableStateOf<MelneLinImportResult?>(null) }
    val state by model.uiStateFlow.collectAsState()
    val brand = brands.firstOrNull { it.brandId == brandId.value } ?: current
    FileOperationContent(
        Modifier.fillMaxWidth(), ArrayList(brands), brand, pending.value,
        { pending.value?.let { result -> scope.launch { model.commitImport(result, onClose) } } },
        !state.loading,
        { name: String, content: ByteArray, onDone: () -> Unit ->
            scope.launch {
                model.recognizeImportFile(brand.brandId, name, content) { pending.value = it }
                onDone()
            }
        },
        { id: String -> brandId.value = id; pending.value = null },
        { pending.value = null; onClose() },
        { colorId: String -> pending.value = pending.value?.let { it.copy(items = it.items.filter { item -> item.colorId != colorId }) } },
    )
}

/**
 * The import sheet's body: brand pills, then recognizing, the preview of [pending] or the file
 * prompt; the recognized colors each with a remove button; cancel and confirm at the bottom.
 */
@Composable
fun FileOperationContent(
    modifier: Modifier,
    brands: ArrayList<MelneLinBrand>,
    brand: MelneLinBrand,
    pending: MelneLinImportResult?,
    onConfirm: () -> Unit,
    enabled: Boolean,
    onFile: (String, ByteArray, () -> Unit) -> Unit,
    onSelectBrand: (String) -> Unit,
    onClose: () -> Unit,
    onRemove: (String) -> Unit,
) {
    val context = LocalContext.current
    val isLoading = remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            val resolver = context.contentResolver
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.lastPathSegment ?: "import.csv"
            val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
            if (bytes != null) {
                isLoading.value = true
                onFile(name, bytes) { isLoading.value = false }
            }
        }
    }
    val colors = LinkedHashMap(brand.colors.associateBy { it.colorId })
    Column(modifier.padding(16.dp)) {
        Text(stringResource(R.string.bean_warehouse_inbound_brand), fontSize = 15.sp)
        Row {
            brands.forEach { entry ->
                TextButton(onClick = { onSelectBrand(entry.brandId) }) {
                    Text(entry.brandName, color = if (entry.brandId == brand.brandId) Color(0xFF087DF2) else Color(0xFF222326))
                }
            }
        }
        when {
            isLoading.value -> FileRecognizingState()
            pending != null -> FilePreviewState(pending, colors) { launcher.launch("*/*") }
            else -> FileUploadState { launcher.launch("*/*") }
        }
        if (pending != null) {
            LazyColumn(Modifier.weight(1f, fill = false)) {
                items(pending.items, key = { it.colorId }) { item ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("${item.colorCode} ${item.quantity}", Modifier.weight(1f))
                        TextButton(onClick = { onRemove(item.colorId) }) { Text(stringResource(R.string.bean_warehouse_clear)) }
                    }
                }
            }
        }
        Row(Modifier.fillMaxWidth()) {
            TextButton(onClick = onClose, Modifier.weight(1f)) { Text(stringResource(R.string.bean_warehouse_cancel)) }
            TextButton(onClick = onConfirm, Modifier.weight(1f), enabled = enabled && pending != null && pending.items.isNotEmpty()) {
                Text(stringResource(R.string.bean_warehouse_confirm))
            }
        }
    }
}

/** Shown while the server reads the chosen file. */
@Composable
fun FileRecognizingState() {
    Text(stringResource(R.string.bean_warehouse_recognizing_file), Modifier.padding(vertical = 24.dp))
}

/** The file prompt: which files are read, and the button that picks one ([onPick]). */
@Composable
fun FileUploadState(onPick: () -> Unit) {
    Column(Modifier.padding(vertical = 16.dp)) {
        Text(stringResource(R.string.bean_warehouse_file_format_hint), fontSize = 12.sp, color = Color(0xFF8A8C91))
        TextButton(onClick = onPick) { Text(stringResource(R.string.bean_warehouse_upload_file)) }
    }
}

/**
 * What the file holds: its colors and beads in all, how many lines were skipped, a swatch for
 * each color found in [colors], and [onReupload] to pick another file.
 */
@Composable
fun FilePreviewState(result: MelneLinImportResult, colors: LinkedHashMap<String, MelneLinColor>, onReupload: () -> Unit) {
    Column(Modifier.padding(vertical = 8.dp)) {
        Text(stringResource(R.string.bean_warehouse_import_summary, result.totalColor, result.totalQuantity))
        if (result.skipped.isNotEmpty()) {
            Text(stringResource(R.string.bean_warehouse_file_recognized_skipped, result.skipped.size), fontSize = 12.sp, color = Color(0xFFE53935))
        }
        Row {
            result.items.take(12).forEach { item ->
                val hex = colors[item.colorId]?.hex
                Box(Modifier.padding(2.dp).size(16.dp).background(runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(Color.Gray)))
            }
        }
        TextButton(onClick = onReupload) { Text(stringResource(R.string.bean_warehouse_reupload)) }
    }
}

/**
 * The batch-inbound sheet: the brand and one of its kits (pickers of [KitOperationLazyContent]),
 * how many of that kit, and confirm, which hands the kit and the count to [onConfirm].
 */
@Composable
fun kitOperationContent(
    modifier: Modifier,
    brands: ArrayList<MelneLinBrand>,
    brand: MelneLinBrand,
    onBrandSelected: (String) -> Unit,
    onConfirm: (MelneLinKit, Int) -> Unit,
    enabled: Boolean,
) {
    val count = remember { mutableIntStateOf(1) }
    val selectedKit = remember(brand.brandId) { mutableStateOf<MelneLinKit?>(null) }
    val header = KitOperationLazyContent(count, brands, brand, onBrandSelected, brand.kits, selectedKit)
    Column(modifier) {
        LazyColumn(Modifier.weight(1f, fill = false)) { item { with(header) { invoke() } } }
        val kit = selectedKit.value
        TextButton(
            onClick = { if (kit != null) onConfirm(kit, count.intValue) },
            Modifier.fillMaxWidth(),
            enabled = enabled && kit != null && count.intValue > 0,
        ) { Text(stringResource(R.string.bean_warehouse_confirm_batch)) }
    }
}

/** How many of the chosen kit: one less, the count, one more (never under one). */
@Composable
fun kitAmountSection(onAmountChange: (Int) -> Unit, value: Int) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.bean_warehouse_kit_count), Modifier.weight(1f))
        TextButton(onClick = { onAmountChange((value - 1).coerceAtLeast(1)) }) { Text(stringResource(R.string.bean_warehouse_decrease_kit)) }
        Text(value.toString(), fontSize = 16.sp)
        TextButton(onClick = { onAmountChange(value + 1) }) { Text(stringResource(R.string.bean_warehouse_increase_kit)) }
    }
}

/**
 * Managing one color: its code and name, its stock stepped by ten (never under zero), save (the
 * new stock to [onSave]) and close; [readOnly] while a change is being saved.
 */
@Composable
fun manageColorSheet(color: MelneLinColor, quantity: Int, onDismiss: () -> Unit, onSave: (Int) -> Unit, readOnly: Boolean) {
    val count = remember(color.colorId, quantity) { mutableIntStateOf(quantity) }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${stringResource(R.string.bean_warehouse_manage_title)} ${color.colorCode} ${color.colorName}", Modifier.weight(1f), fontSize = 17.sp)
            TextButton(onClick = onDismiss, enabled = !readOnly) { Text(stringResource(R.string.bean_warehouse_cancel)) }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { count.intValue = (count.intValue - STEP).coerceAtLeast(0) }, enabled = !readOnly) {
                Text(stringResource(R.string.bean_warehouse_subtract_10))
            }
            Text(count.intValue.toString(), fontSize = 16.sp)
            TextButton(onClick = { count.intValue += STEP }, enabled = !readOnly) { Text(stringResource(R.string.bean_warehouse_add_10)) }
        }
        TextButton(onClick = { onSave(count.intValue) }, Modifier.fillMaxWidth(), enabled = !readOnly) {
            Text(stringResource(R.string.bean_warehouse_save))
        }
    }
}

/** The warehouse sheets' colours: accent, body text, text on a filled control, borders, the cream highlight, the reset label (the sheets' danger red). */
val accentColor = Color(0xFF087DF2)
val textColor = Color(0xFF222326)
val surfaceColor = Color.White
val borderColor = Color(0xFFE5E7EB)
val creamPrimary = Color(0xFFFFB800)
val resetTextColor = Color(0xFFE53935)
val borderStroke = BorderStroke(1.dp, borderColor)

/** A "#RRGGBB" colour from the server or the sheets; grey when it does not parse. */
fun String?.toBeadColor(): Color = runCatching { Color(android.graphics.Color.parseColor(this)) }.getOrDefault(Color.Gray)

fun String.wbColor(): Color = toBeadColor()

/**
 * Hands [value] on, never under zero, and for an outbound change never over [owned], the stock
 * there is to take.
 */
fun clampQuantity(owned: Int, value: Int, onChange: (Int) -> Unit, outbound: Boolean) {
    onChange(if (outbound) value.coerceIn(0, maxOf(owned, 0)) else value.coerceAtLeast(0))
}

/** Keeps [value] in [amount], never under zero (the quick subtract may go below it). */
fun validateAmount(amount: MutableIntState, value: Int) {
    amount.intValue = value.coerceAtLeast(0)
}

/** A rounded choice: filled with the accent while [selected]. */
@Composable
fun SmallPill(text: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text,
        Modifier.padding(4.dp).background(if (selected) accentColor else Color(0xFFF2F3F5), RoundedCornerShape(14.dp))
            .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (selected) surfaceColor else textColor, fontSize = 13.sp,
    )
}

/** The warehouse's total of beads in stock. */
@Composable
fun TotalCard(count: Int) {
    Column(Modifier.fillMaxWidth().padding(16.dp).background(Color(0xFFFFF7E5), RoundedCornerShape(14.dp)).padding(16.dp)) {
        Text(stringResource(R.string.bean_warehouse_title), color = textColor, fontSize = 13.sp)
        Text(count.toString(), color = textColor, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
    }
}

/** The two views of the stock, by series or all colours ([expanded]), with how many colours there are. */
@Composable
fun ContentTabs(expanded: Boolean, count: Int, onToggle: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
        SmallPill(stringResource(R.string.bean_warehouse_series), !expanded) { onToggle(false) }
        SmallPill("${stringResource(R.string.bean_warehouse_all_colors)} $count", expanded) { onToggle(true) }
    }
}

/** One pill a series; the selected one filled. */
@Composable
fun SeriesTabs(seriesOptions: List<String>, selectedSeries: String, onSeriesSelect: (String) -> Unit) {
    LazyRow(Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
        items(seriesOptions) { series -> SmallPill(series, series == selectedSeries) { onSeriesSelect(series) } }
    }
}

/** A series' header row, with its check box while series can be picked. */
@Composable
fun WarehouseSeriesHeader(seriesKey: String, showCheckbox: Boolean, selected: Boolean, onToggle: () -> Unit) {
    seriesHeader(seriesKey, showCheckbox, selected, onToggle)
}

@Composable
fun seriesHeader(label: String, enabled: Boolean, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = textColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        if (enabled) Checkbox(selected, { onClick() })
    }
}

/** One way into stock: its icon, title and what it does. */
@Composable
fun ChoiceTile(iconRes: Int, title: String, subtitle: String, modifier: Modifier, onClick: () -> Unit) {
    Column(modifier.border(1.dp, borderColor, RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(10.dp)) {
        Image(painterResource(iconRes), null, Modifier.size(28.dp))
        Text(title, color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = Color(0xFF8A8C91), fontSize = 11.sp)
    }
}

/** The sheets' close button. */
@Composable
fun WarehouseSheetCloseButton(enabled: Boolean = true, onClick: () -> Unit) {
    TextButton(onClick = onClick, enabled = enabled) { Text("×", fontSize = 20.sp, color = textColor) }
}

/** One count of the operation's summary: its label, the value and its unit. */
@Composable
fun StatItem(label: Int, value: Int, unit: String, modifier: Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(label), color = Color(0xFF8A8C91), fontSize = 12.sp)
        Text("$value $unit", color = textColor, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * A colour in an operation: its swatch and code, what is owned, and the count to move in or out
 * ([outbound]) stepped by ten, which [onChange] receives clamped.
 */
@Composable
fun QuantityRow(color: MelneLinColor, ownedCount: Int, txCount: Int, outbound: Boolean, onChange: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(20.dp).background(color.hex.toBeadColor(), RoundedCornerShape(6.dp)))
        Text("${color.colorCode} $ownedCount", Modifier.weight(1f).padding(start = 8.dp), color = textColor)
        TextButton(onClick = { clampQuantity(ownedCount, txCount - STEP, onChange, outbound) }) { Text("-$STEP") }
        Text(txCount.toString(), color = textColor)
        TextButton(onClick = { clampQuantity(ownedCount, txCount + STEP, onChange, outbound) }) { Text("+$STEP") }
    }
}

/** The warehouse's bottom bar button: a sign and its label. */
@Composable
fun BottomAction(symbol: String, label: String, onClick: () -> Unit, modifier: Modifier) {
    Row(modifier.clickable(onClick = onClick).padding(vertical = 10.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        Text(symbol, color = accentColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(6.dp))
        Text(label, color = textColor, fontSize = 15.sp)
    }
}

/** A quick change in the manage sheet; [danger] in red. */
@Composable
fun manageAction(text: String, onClick: () -> Unit, enabled: Boolean, danger: Boolean, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier.border(1.dp, if (danger) Color(0xFFE53935) else borderColor, RoundedCornerShape(10.dp))
            .clickable(enabled = enabled, onClick = onClick).padding(vertical = 8.dp),
        color = if (danger) Color(0xFFE53935) else textColor, fontSize = 12.sp, fontWeight = FontWeight.Bold,
    )
}

/** An operation page's top bar: back and its title. */
@Composable
fun operationTopBar(text: String, onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("<", Modifier.clickable(onClick = onBack).padding(end = 16.dp), fontSize = 18.sp)
        Text(text, color = textColor, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }
}
