/*
 * Shows a photo picker screen in Compose that checks the read-media permission and pages assets
 * from AlbumMediaStore into a three-column grid. It loads the album list for the top-bar dropdown
 * only after the first page has finished loading. Back, close, a single-mode tap or the multi-mode
 * confirm button report through onResult. The permission flag, the refresh counter and the media
 * revision all key the Pager, so changing any of them rebuilds the grid and reruns the album-list
 * load. PermissionRefreshObserver shares the permission, refresh and settings-return state holders
 * with the screen. The automatic permission prompt runs at most once per install, guarded by a
 * SharedPreferences flag.
 */
package com.renvozo.belrovio.business.album

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.ext.consumeAllPointerInput
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding
import com.renvozo.belrovio.foundation.permission.LocalPermissionRequestHandler
import com.renvozo.belrovio.foundation.permission.PermissionRequest
import com.renvozo.belrovio.foundation.permission.PermissionResult
import java.text.NumberFormat
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import kotlin.jvm.internal.Ref

/** Assets the grid loads a page at a time. */
private const val AlbumPageSize = 60

/**
 * Results go out through onResult: Cancelled on back or close, Selected with one asset on a
 * SINGLE-mode tap, or Selected with the tapped-order list on the MULTIPLE-mode confirm button.
 * When interactionEnabled is false, back handling is off, every click target is disabled and the
 * automatic permission prompt is skipped.
 */
@Composable
internal fun AlbumPickerScreen(
    request: AlbumPickerRequest,
    onResult: (AlbumPickerResult) -> Unit,
    onPermissionAccessChanged: (Boolean) -> Unit = {},
    interactionEnabled: Boolean = true,
    modifier: Modifier,
) {
    val selectionMode = request.mode
    val context = LocalContext.current
    // Keyed on context, so a new context builds a new store, and with it a new placeholder album
    // and a new refresh lambda.
    val mediaStore = remember(context) { AlbumMediaStore(context) }
    // Placeholder "recent" entry, shown before permission is granted and before the real list
    // arrives. Its id of -1 matches the albumId fallback below, so paging can start for the recent
    // view at once.
    val recentAlbum = remember(mediaStore) {
        AlbumCollection(
            id = -1L,
            name = mediaStore.recentLabel,
            count = 0,
            coverUri = null,
        )
    }
    // The collected revision value is a key of the Pager and of the album-list effect, so each new
    // revision rebuilds the grid and reloads the collections.
    val contentVersion = mediaStore.mediaRevisions.collectAsState()

    // The permission effect below calls the latest callback this way, without restarting when the
    // caller passes a new lambda.
    val currentPermissionAccessChanged by rememberUpdatedState(onPermissionAccessChanged)
    val lifecycleOwner = LocalLifecycleOwner.current
    // Only changes to this counter matter, not its value. Each increment forces a new Pager and
    // reruns the album-list effect.
    val refreshTick = remember { mutableIntStateOf(0) }
    // This holds a snapshot of the permission at first composition. The refresh lambda below
    // updates it, and so can the lifecycle observer, which receives the same holder.
    val hasPermission = remember { mutableStateOf(context.hasReadPermission()) }
    // This is saveable so the "came back from settings" intent survives activity recreation while
    // the user is away in system settings.
    val permissionRequestedInResume = rememberSaveable { mutableStateOf(false) }
    val permissionRequester = LocalPermissionRequestHandler.current

    // Runs after any permission outcome. It re-reads the real grant instead of trusting the result
    // type, then bumps the counter so the Pager and the album-list effect rerun.
    val refreshAfterPermissionResult: () -> Unit = remember(mediaStore, context) {
        {
            hasPermission.value = context.hasReadPermission()
            refreshTick.intValue++
        }
    }

    val selectedAlbum = remember { mutableStateOf<AlbumCollection?>(recentAlbum) }
    val collections = remember { mutableStateOf(listOf(recentAlbum)) }
    val showCollectionList = remember { mutableStateOf(false) }
    // The order of taps is the selection order. Position plus one is the badge number, and the
    // list is snapshot state, so the badges and the confirm button recompose on every change.
    val selectedAssets = remember { mutableStateListOf<AlbumAsset>() }

    // LaunchedEffect also runs on first composition, so the caller always receives the initial
    // permission state, not only later changes.
    LaunchedEffect(hasPermission.value) {
        currentPermissionAccessChanged(hasPermission.value)
    }

    // 返回键优先收起相册列表，否则直接退出选择。
    BackHandler(enabled = interactionEnabled) {
        if (showCollectionList.value) {
            showCollectionList.value = false
        } else {
            onResult(AlbumPickerResult.Cancelled)
        }
    }

    // Keyed on lifecycleOwner, so a new owner gets a fresh observer. Removing it in onDispose
    // stops lifecycle events from touching the state of a screen that has left composition.
    DisposableEffect(lifecycleOwner) {
        val observer = PermissionRefreshObserver(
            wasStopped = Ref.BooleanRef(),
            context = context,
            mediaStore = mediaStore,
            refreshRequested = permissionRequestedInResume,
            permissionGranted = hasPermission,
            refreshCount = refreshTick,
        )
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Re-keyed on interactionEnabled, so a screen that becomes interactive later still gets this
    // check. It returns early when disabled, when permission is already held, or when the stored
    // flag says a prompt was shown before.
    LaunchedEffect(interactionEnabled) {
        if (!interactionEnabled || context.hasReadPermission()) return@LaunchedEffect
        if (context.requestedAlbumPermissionOnce()) return@LaunchedEffect
        permissionRequester.handle(
            PermissionRequest(
                permissions = targetPermissions(),
                onResult = { result ->
                    when (result) {
                        // Granted and Denied both persist the flag, so the system prompt is never
                        // shown automatically again. Unavailable only refreshes and leaves the
                        // flag unset, so a later visit tries again.
                        PermissionResult.Granted -> {
                            context.markAlbumPermissionRequested()
                            refreshAfterPermissionResult()
                        }
                        is PermissionResult.Denied -> {
                            context.markAlbumPermissionRequested()
                            refreshAfterPermissionResult()
                        }
                        is PermissionResult.Unavailable -> refreshAfterPermissionResult()
                    }
                },
            ),
        )
    }

    // Falls back to -1, the placeholder's id, so a null selection still pages the recent view.
    val albumId = selectedAlbum.value?.id ?: -1L
    // A new Pager is built whenever the album, the refresh counter or the media revision changes.
    // For example, switching from -1 to album 42 yields a new Pager, and collectAsLazyPagingItems
    // restarts from the first page.
    val pagingData = remember(albumId, refreshTick.intValue, contentVersion.value) {
        Pager(
            config = PagingConfig(pageSize = AlbumPageSize),
            pagingSourceFactory = AlbumViewModelFactory(mediaStore, albumId) as () -> PagingSource<Int, AlbumAsset>,
        )
    }
    val assets = pagingData.flow.collectAsLazyPagingItems()
    // This turns false again while a rebuilt Pager runs its first load. That gates the album-list
    // effect below until the grid has content.
    val isFirstPageSettled = assets.loadState.refresh is LoadState.NotLoading

    // isFirstPageSettled is one of the keys, so a new refresh cancels any pending delayed load and
    // the effect restarts once that refresh settles.
    LaunchedEffect(hasPermission.value, refreshTick.intValue, contentVersion.value, isFirstPageSettled) {
        if (!hasPermission.value || !isFirstPageSettled) {
            if (!hasPermission.value) {
                // Without permission, the screen falls back to the lone placeholder and closes any
                // open dropdown, so no stale album stays selected.
                collections.value = listOf(recentAlbum)
                selectedAlbum.value = recentAlbum
                showCollectionList.value = false
            }
            return@LaunchedEffect
        }

        // 首屏分页稳定后再加载相册列表
        delay(280.milliseconds)

        // The list is reloaded, and the current album is kept by id if it is still present.
        // Otherwise the first entry is selected; for example, a deleted album 42 falls back to the
        // first collection returned.
        collections.value = mediaStore.collections(includeRecent = true)
        selectedAlbum.value = collections.value.firstOrNull { it.id == selectedAlbum.value?.id }
            ?: collections.value.first()
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .stableStatusBarsPadding()
            .navigationBarsPadding()
    ) {
        // Without permission, the title falls back to the recent-album string resource.
        Column(modifier = Modifier.fillMaxSize()) {
            AlbumTopBar(
                title = selectedAlbum.value?.name ?: stringResource(R.string.album_recent),
                expanded = showCollectionList.value,
                enabled = interactionEnabled,
                onBackClick = { onResult(AlbumPickerResult.Cancelled) },
                onTitleClick = { showCollectionList.value = !showCollectionList.value },
            )

            if (hasPermission.value) {
                // In MULTIPLE mode the bottom padding is 88dp, which leaves room for the 52dp
                // confirm button plus its 16dp padding on each side (84dp), so the last row is not
                // covered.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        end = 16.dp,
                        top = 20.dp,
                        bottom = if (selectionMode == AlbumSelectionMode.MULTIPLE) 88.dp else 10.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Reading assets[index] is what drives Paging Compose to load further pages.
                    // Null placeholders render nothing.
                    items(assets.itemCount) { index ->
                        assets[index]?.let { asset ->
                            AlbumGridItem(
                                asset = asset,
                                selectedIndex = when (request.mode) {
                                    AlbumSelectionMode.SINGLE -> null
                                    // The badge shows the position in tap order plus one. For
                                    // example, the third asset tapped shows 3, and an asset that
                                    // is not selected gets null.
                                    AlbumSelectionMode.MULTIPLE -> selectedAssets.indexOf(asset).let { if (it >= 0) it + 1 else null }
                                },
                                selectable = request.mode == AlbumSelectionMode.MULTIPLE,
                                enabled = interactionEnabled,
                                onClick = {
                                    when (request.mode) {
                                        AlbumSelectionMode.SINGLE -> onResult(AlbumPickerResult.Selected(listOf(asset)))
                                        AlbumSelectionMode.MULTIPLE -> {
                                            // Tapping a selected asset removes it, and every later
                                            // badge number shifts down. New taps are ignored once
                                            // the size reaches maxSelectionCount; for example,
                                            // with a maximum of 9 and 9 selected, a tenth tap does
                                            // nothing.
                                            if (asset in selectedAssets) selectedAssets.remove(asset)
                                            else if (selectedAssets.size < request.maxSelectionCount) selectedAssets += asset
                                        }
                                    }
                                },
                            )
                        }
                    }
                }
            } else {
                // This opens the app's system settings page instead of the runtime prompt.
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity. The flag set here is the holder passed to PermissionRefreshObserver as
                // refreshRequested.
                PermissionRequired(
                    onRequest = {
                        // 标记从设置页返回时需要重新检查权限
                        permissionRequestedInResume.value = true
                        context.startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.packageName, null),
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    },
                    enabled = interactionEnabled,
                    modifier = Modifier.weight(1f),
                )
            }
        }

        // The 48dp top offset equals AlbumTopBar's height, so the bar stays visible and tappable
        // to close the list. zIndex draws the overlay above the grid.
        if (showCollectionList.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 48.dp)
                    .background(Color.White)
                    .zIndex(1f),
            ) {
                // 拦截触摸，避免点击穿透到下方的图片网格
                Box(modifier = Modifier.fillMaxSize().consumeAllPointerInput())
                // Rows are keyed by collection id, so row identity holds when the list is replaced
                // after a reload.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    itemsIndexed(
                        items = collections.value,
                        key = { _, collection -> collection.id },
                    ) { index, collection ->
                        val isSelected = collection.id == selectedAlbum.value?.id
                        AlbumCollectionRow(
                            collection = collection,
                            selected = isSelected,
                            enabled = interactionEnabled,
                            onClick = {
                                selectedAlbum.value = collection
                                showCollectionList.value = false
                            },
                        )
                        // A divider is drawn only between rows, never after the last one.
                        if (index != collections.value.lastIndex) {
                            HorizontalDivider(
                                modifier = Modifier.padding(start = 72.dp),
                                thickness = 0.5.dp,
                                color = Color(0xFFE5E5EA),
                            )
                        }
                    }
                }
            }
        }

        // The confirm button appears only in MULTIPLE mode with permission. It stays disabled
        // while nothing is selected, so an empty Selected result cannot be sent.
        if (selectionMode == AlbumSelectionMode.MULTIPLE && hasPermission.value) {
            Button(
                enabled = interactionEnabled && selectedAssets.isNotEmpty(),
                onClick = { onResult(AlbumPickerResult.Selected(selectedAssets.toList())) },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(16.dp)
                    .height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF0099FF),
                    disabledContainerColor = Color(0xFFD8D8DE),
                ),
            ) {
                // The MULTIPLE branch passes the current selection count as the format argument of
                // the string resource.
                Text(
                    when (request.mode) {
                        AlbumSelectionMode.SINGLE -> stringResource(R.string.album_confirm_selection)
                        AlbumSelectionMode.MULTIPLE -> stringResource(R.string.album_confirm_selection, selectedAssets.size)
                    }
                )
            }
        }
    }
}

/**
 * Fixed 48dp bar. The close icon calls onBackClick, and the title together with its arrow forms
 * one click target that toggles the album list. The arrow points up while the list is open.
 */
@Composable
fun AlbumTopBar(
    title: String,
    expanded: Boolean,
    enabled: Boolean,
    onBackClick: () -> Unit,
    onTitleClick: () -> Unit,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth().height(48.dp)) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clickable(enabled = enabled, onClick = onBackClick),
                tint = Color(0xFF272733),
            )
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp)
                    .clickable(enabled = enabled, onClick = onTitleClick),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    color = Color(0xFF272733),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Icon(
                    imageVector = if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color(0xFF8B8B96),
                )
            }
        }
    }
}

/**
 * The caller passes weight(1f), so this fills the column space left under the top bar, and
 * Arrangement.Center vertically centers the title, description and button in it.
 */
@Composable
fun PermissionRequired(
    onRequest: () -> Unit,
    enabled: Boolean,
    modifier: Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.album_permission_denied_title),
            color = Color(0xFF272733),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = stringResource(R.string.album_permission_denied_description, stringResource(R.string.app_name)),
            color = Color(0xFF8B8B96),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(32.dp))
        Button(
            onClick = onRequest,
            enabled = enabled,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF272733)),
        ) {
            Text(stringResource(R.string.album_open_permission_settings))
        }
    }
}

/**
 * The selectable modifier with the RadioButton role exposes each row to accessibility as one
 * choice in a group. The count is formatted with locale grouping; for example, 12345 shows as
 * "12,345" in a US locale.
 */
@Composable
fun AlbumCollectionRow(
    collection: AlbumCollection,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .selectable(selected = selected, enabled = enabled, role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(
            model = collection.coverUri,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Color(0xFFFCFAFF)),
            contentScale = ContentScale.Crop,
        )
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = collection.name,
                color = Color(0xFF272733),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = NumberFormat.getIntegerInstance().format(collection.count),
                color = Color(0xFF8B8B96),
                fontSize = 13.sp,
            )
        }
        if (selected) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color(0xFF272733),
            )
        }
    }
}

/**
 * A square cell that is clickable as a whole. The round badge in the top-right corner appears only
 * when selectable is true, and shows either selectedIndex or the empty mark.
 */
@Composable
fun AlbumGridItem(
    asset: AlbumAsset,
    selectedIndex: Int?,
    selectable: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0xFFFCFAFF))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        AsyncImage(
            model = asset.uri,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        if (selectable) {
            // 已选中显示序号，未选中显示空心圆
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .size(22.dp)
                    .background(
                        color = if (selectedIndex != null) Color(0xFF0099FF) else Color.Black.copy(alpha = 0.25f),
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                if (selectedIndex != null) {
                    Text(NumberFormat.getIntegerInstance().format(selectedIndex), color = Color.White, fontSize = 12.sp)
                } else {
                    // All sizes are fractions of the 22dp badge. The circle radius is a quarter of
                    // the smaller side, about 5.5dp. The arc box starts at 24% and spans 52%, so
                    // it sits centered (24 + 52 + 24 = 100). The line runs from 20% to 80% of the
                    // width at 72% of the height. The stroke widths are raw pixels, not dp.
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        drawCircle(
                            color = Color.White.copy(alpha = 0.14f),
                            radius = size.minDimension / 4f,
                        )
                        drawArc(
                            color = Color.White.copy(alpha = 0.22f),
                            startAngle = 205f,
                            sweepAngle = 210f,
                            useCenter = false,
                            topLeft = Offset(size.width * 0.24f, size.height * 0.24f),
                            size = Size(size.width * 0.52f, size.height * 0.52f),
                            style = Stroke(width = 3f),
                        )
                        drawLine(
                            color = Color.White.copy(alpha = 0.14f),
                            start = Offset(size.width * 0.2f, size.height * 0.72f),
                            end = Offset(size.width * 0.8f, size.height * 0.72f),
                            strokeWidth = 3f,
                        )
                    }
                }
            }
        }
    }
}

// Android 14 起仅授权部分照片也视为可读取相册
private fun Context.hasReadPermission(): Boolean {
    // On API 33 and above the full-access permission checked is READ_MEDIA_IMAGES; below that it
    // is READ_EXTERNAL_STORAGE. On API 34 and above, READ_MEDIA_VISUAL_USER_SELECTED alone also
    // returns true.
    val sdkInt = Build.VERSION.SDK_INT
    val imagePermission =
        if (sdkInt >= 33) "android.permission.READ_MEDIA_IMAGES" else "android.permission.READ_EXTERNAL_STORAGE"
    return ContextCompat.checkSelfPermission(this, imagePermission) == PackageManager.PERMISSION_GRANTED ||
        sdkInt >= 34 && ContextCompat.checkSelfPermission(
            this,
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
        ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Reads a flag from an app-wide preferences file. It defaults to false, so the first visit after
 * install prompts automatically.
 */
private fun Context.requestedAlbumPermissionOnce(): Boolean =
    applicationContext.getSharedPreferences("album_permission", Context.MODE_PRIVATE)
        .getBoolean("permission_requested", false)

/**
 * apply writes to disk in the background but updates the in-memory preferences at once, so a
 * following requestedAlbumPermissionOnce call already sees true.
 */
private fun Context.markAlbumPermissionRequested() {
    applicationContext.getSharedPreferences("album_permission", Context.MODE_PRIVATE).edit()
        .putBoolean("permission_requested", true).apply()
}

/**
 * The request list matches what hasReadPermission accepts. On API 34 and above both media
 * permissions are requested together, and on API 33 only READ_MEDIA_IMAGES is requested.
 */
private fun targetPermissions(): List<String> {
    val sdkInt = Build.VERSION.SDK_INT
    return when {
        sdkInt >= 34 -> listOf(
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
        )
        sdkInt >= 33 -> listOf("android.permission.READ_MEDIA_IMAGES")
        else -> listOf("android.permission.READ_EXTERNAL_STORAGE")
    }
}
