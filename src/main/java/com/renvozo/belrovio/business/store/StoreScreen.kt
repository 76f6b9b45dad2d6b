/*
 * Renders the store screen: a header, a row of category labels and a two-column product grid for
 * the selected category, with loading, error and empty states. StoreScreen reads state from a
 * StoreViewModel and sends user actions to it, such as retrying the catalog, picking a category,
 * fetching the next page and retrying products. Each category keeps its own grid scroll state,
 * seeded from and written back to the model's stateCache, so switching categories returns to where
 * that grid was left. Each emission of reselectRequests clears the sets of reported categories and
 * products, scrolls to the top and bumps a counter. The counter restarts the visibility effects so
 * on-screen items are reported again.
 */
package com.renvozo.belrovio.business.store

import app.store.StoreProduct
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.ext.statusBarPadding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/**
 * Fixed palette used only by the composables in this file.
 */
private val colorAccent = Color(0xFF73C5FF)
private val colorSecondaryText = Color(0xFF009BF7)
private val colorTitleText = Color(0xFF344054)
private val colorSoldText = Color(0xFF98A2B3)
private val colorSkeleton = Color(0xFFF2F4F7)
private val colorSurface = Color(0xFF667085)
private val colorCardBorder = Color(0xFFE4E7EC)

@Composable
fun StoreScreen(reselectRequests: Flow<String>, modifier: Modifier = Modifier, model: StoreViewModel = viewModel(factory = StoreViewModelFactory())) {
    val state by model.stateFlow.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // One LazyGridState per category key, so every category keeps its own scroll position while
    // this screen stays composed.
    val scrollStates = remember { mutableMapOf<String, LazyGridState>() }
    // Holds the keys of category labels seen on screen, filled by CategoryRow. It is emptied on
    // each reselect so they can be added again.
    val shownCategories = remember { linkedSetOf<String>() }
    // Holds "categoryKey:productName" entries for products seen on screen. Being a set, a product
    // seen twice is stored once until the next reselect clears it.
    val loadRequested = remember { linkedSetOf<String>() }
    // Passed as an effect key to CategoryRow and ProductGrid, so each increment restarts their
    // visibility flows.
    val reselectCounter = remember { mutableIntStateOf(0) }
    Column(modifier.fillMaxSize().background(Color.White)) {
        Header()
        if (state.isLoading) {
            LoadingContent()
        } else if (state.hasError) {
            CenteredMessage(stringResource(R.string.store_load_failed), stringResource(R.string.common_retry)) { model.loadInitialCatalog() }
        } else {
            // With no selected category only the header stays on screen, because the rest of the
            // Column body is skipped.
            val category = state.selectedCategory() ?: return@Column
            // A category with no stored state yet is drawn from a fresh StoreCategoryState.
            val display = state.categoryStates[state.selectedIndex] ?: StoreCategoryState()
            val key = category.key()
            // The first visit to a key builds its grid state from the cached ScrollPosition, or
            // from the top (0, 0) when none was saved.
            val listState = scrollStates.getOrPut(key) {
                val cached = model.stateCache[key] ?: ScrollPosition(0, 0)
                LazyGridState(cached.firstVisibleItemIndex, cached.firstVisibleItemScrollOffset)
            }
            // Keyed on listState, so after a category switch a reselect acts on the newly shown
            // grid.
            LaunchedEffect(reselectRequests, listState) {
                // A reselect scrolls back to the top and lets impressions be reported again
                reselectRequests.collect {
                    shownCategories.clear()
                    loadRequested.clear()
                    listState.scrollToItem(0)
                    reselectCounter.intValue++
                }
            }
            LaunchedEffect(key, listState) {
                snapshotFlow {
                    ScrollPosition(
                        listState.firstVisibleItemIndex,
                        listState.firstVisibleItemScrollOffset,
                    )
                }.collect { model.stateCache[key] = it }
            }
            // Selecting a category asks the model to load its products with false as the second
            // argument.
            CategoryRow(state.categories, key, reselectCounter.intValue, { shownCategories.add(it.key()) }, { model.loadProducts(it, false) })
            Spacer(Modifier.height(16.dp))
            // The skeleton, error and empty views appear only while the product list is empty.
            // Once products exist, failures show as the retry row inside the grid instead.
            if (display.isLoading && display.products.isEmpty()) {
                ProductSkeletonGrid()
            } else if (display.loadFailed && display.products.isEmpty()) {
                CenteredMessage(stringResource(R.string.store_products_load_failed), stringResource(R.string.common_retry), model::retryProducts)
            } else if (display.isEmpty && display.products.isEmpty()) {
                CenteredMessage(stringResource(R.string.store_empty))
            } else {
                ProductGrid(
                    products = display.products,
                    gridState = listState,
                    hasMore = display.hasMore,
                    isLoadingMore = display.isLoadingMore,
                    loadFailed = display.loadFailed,
                    hasNextPage = display.nextCursor != null,
                    category = category,
                    reselectCount = reselectCounter.intValue,
                    onLoadMore = { model.loadNextPage() },
                    onRetry = model::retryProducts,
                    onProductShow = { loadRequested.add("${category.key()}:${it.name}") },
                    onProductClick = { openStoreProduct(context, category, it) },
                )
            }
        }
    }
}

@Composable private fun Header() {
    Row(Modifier.fillMaxWidth().background(Color.White).statusBarPadding().height(52.dp).padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Image(painterResource(R.drawable.belrovio_logo), null, Modifier.size(36.dp).clip(RoundedCornerShape(5.dp)))
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.store_title, stringResource(R.string.app_name)), color = Color(0xFF2D2D2D), fontSize = 18.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.18).sp, lineHeight = 27.sp)
    }
}

/**
 * Reports each category label that is at least partly on screen through onShow, and selects a
 * category through onSelect when its label is clicked. selectedName is compared with
 * category.key(), not with the label.
 */
@Composable private fun CategoryRow(categories: List<StoreCategory>, selectedName: String, reselectCount: Int, onShow: (StoreCategory) -> Unit, onSelect: (StoreCategory) -> Unit) {
    val rowState = rememberLazyListState()
    // Restarting on reselectCount re-emits the current visible list. Without that,
    // distinctUntilChanged would suppress the unchanged list and nothing would refill the cleared
    // set.
    LaunchedEffect(rowState, categories, reselectCount) {
        snapshotFlow {
            val layout = rowState.layoutInfo
            layout.visibleItemsInfo.mapNotNull { item ->
                val visible = item.offset < layout.viewportEndOffset && item.offset + item.size > layout.viewportStartOffset
                if (visible) categories.getOrNull(item.index) else null
            }
        }.distinctUntilChanged().collect { visibleCategories -> visibleCategories.forEach(onShow) }
    }
    LazyRow(
        modifier = Modifier.fillMaxWidth().height(37.dp),
        state = rowState,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(start = 16.dp, end = 16.dp, top = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        itemsIndexed(categories) { _, category ->
            val selected = category.key() == selectedName
            // The selected label differs from the others only in colour.
            Text(
                category.label,
                color = if (selected) colorAccent else colorSecondaryText,
                modifier = Modifier.clickable { onSelect(category) },
            )
        }
    }
}

/**
 * Shows the products in two columns and asks for the next page when the last product comes into
 * view. Items seen on screen are reported through onProductShow.
 */
@Composable private fun ProductGrid(
    products: List<StoreProduct>,
    gridState: LazyGridState,
    hasMore: Boolean,
    isLoadingMore: Boolean,
    loadFailed: Boolean,
    hasNextPage: Boolean,
    category: StoreCategory,
    reselectCount: Int,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onProductShow: (StoreProduct) -> Unit,
    onProductClick: (StoreProduct) -> Unit,
) {
    // Restarts when the list grows or hasNextPage changes, so a new page is judged against the new
    // size and an end that is still in view can trigger another load.
    LaunchedEffect(gridState, products.size, hasNextPage) {
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .map { lastIndex -> lastIndex >= 0 && lastIndex >= products.size - 1 }
            .distinctUntilChanged()
            .collect { nearEnd ->
                if (nearEnd && hasNextPage) onLoadMore()
            }
    }
    LaunchedEffect(gridState, products, category.key(), reselectCount) {
        snapshotFlow {
            val layout = gridState.layoutInfo
            layout.visibleItemsInfo.mapNotNull { item ->
                val visible = item.offset.y < layout.viewportEndOffset && item.offset.y + item.size.height > layout.viewportStartOffset
                if (visible) products.getOrNull(item.index) else null
            }
        }.distinctUntilChanged().collect { visibleProducts -> visibleProducts.forEach(onProductShow) }
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        state = gridState,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        items(products) { ProductCard(it) { onProductClick(it) } }
        // A next page that failed to load can be requested again here.
        if (loadFailed && hasNextPage && !isLoadingMore) {
            // maxLineSpan stretches the retry row across both columns.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Box(Modifier.fillMaxWidth().height(48.dp).clickable { onRetry() }, contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.common_retry), color = colorSecondaryText, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}

@Composable private fun ProductCard(product: StoreProduct, onClick: () -> Unit) {
    // The minimum height of 273dp matches the skeleton cards, so content does not jump when real
    // cards replace them.
    Column(
        Modifier.fillMaxWidth().heightIn(min = 273.dp).clip(RoundedCornerShape(12.dp)).background(Color.White)
            .border(1.dp, colorCardBorder, RoundedCornerShape(12.dp)).clickable(onClick = onClick),
    ) {
        AsyncImage(
            model = product.imageUrl,
            contentDescription = product.name,
            modifier = Modifier.fillMaxWidth().height(221.dp),
            contentScale = ContentScale.Crop,
        )
        Column(Modifier.fillMaxWidth().padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                product.name,
                modifier = Modifier.fillMaxWidth(),
                color = colorTitleText,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Rounds to two decimals half-up, then drops trailing zeros. For example, 12.50
                // prints as 12.5, 12.00 as 12, and 100.00 as 100; toPlainString keeps that last
                // case out of exponent form. A zero price is rebuilt with scale 0 so it prints as
                // 0 rather than 0.00.
                val displayPrice = BigDecimal.valueOf(product.minPrice).setScale(2, RoundingMode.HALF_UP)
                    .let { if (it.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else it.stripTrailingZeros() }
                    .toPlainString()
                Text("¥$displayPrice", color = colorSecondaryText, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                // Counts under 1000 print as they are, and exact thousands print whole, so 5000
                // becomes 5k. Other counts are truncated to one decimal through integer division,
                // so 1250 gives 12 / 10.0 = 1.2k and 1999 gives 1.9k.
                val sold = when {
                    product.soldCount < 1000 -> product.soldCount.toString()
                    product.soldCount % 1000 == 0L -> "${product.soldCount / 1000}k"
                    else -> "${product.soldCount / 100 / 10.0}k"
                }
                Text(stringResource(R.string.store_sold_count, sold), color = colorSoldText, fontSize = 9.sp, maxLines = 1)
            }
        }
    }
}

/**
 * Placeholder for the first catalog load: a row of category pills above the product skeleton grid.
 */
@Composable private fun LoadingContent() {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            Modifier.fillMaxWidth().height(53.dp).padding(start = 16.dp, top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Four pills, where index 1 is wider than the rest.
            repeat(4) { index ->
                Box(
                    Modifier
                        .size(width = if (index == 1) 112.dp else 52.dp, height = 27.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(colorSkeleton),
                )
            }
        }
        ProductSkeletonGrid()
    }
}

@Composable private fun ProductSkeletonGrid() {
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Six placeholders fill three rows of the two-column grid.
        items(6) {
            Box(Modifier.fillMaxWidth().height(273.dp).clip(RoundedCornerShape(12.dp)).background(colorSkeleton))
        }
    }
}

/**
 * When onAction is given, the whole area is clickable, not just the action label.
 */
@Composable private fun CenteredMessage(message: String, actionLabel: String? = null, onAction: (() -> Unit)? = null) {
    val content: @Composable () -> Unit = {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(message, color = colorSoldText, fontSize = 14.sp)
            if (actionLabel != null) {
                Spacer(Modifier.height(8.dp))
                Text(actionLabel, color = colorSecondaryText, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
    val modifier = if (onAction != null) Modifier.fillMaxSize().clickable { onAction() } else Modifier.fillMaxSize()
    Box(modifier, contentAlignment = Alignment.Center) { content() }
}
