/*
 * Builds the brand picker as a column: a header row with a title and a close button, a tinted row
 * naming the currently selected brand, then one clickable row with a divider for each brand. The
 * selected brand is marked by comparing each brand's id with selectedBrandId, which colors its
 * name with accentColor and adds a check icon. The class implements Function3 so it can be passed
 * where a compiled composable ColumnScope lambda is expected, and invoke forwards the scope,
 * Composer and changed arguments, in that order, to the content lambda.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import app.melnelin.MelneLinBrand

/**
 * Holds no state of its own, so the highlighted brand changes only when a new instance is created
 * with a different selectedBrandId.
 */
class BrandPickerSheetContent(
    private val brands: ArrayList<MelneLinBrand>,
    private val onDismiss: () -> Unit,
    private val selectedBrandId: String,
    private val onBrandSelect: (MelneLinBrand) -> Unit,
) : Function3<Any?, Any?, Any?, Any?> {

    private val content: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp)
                .navigationBarsPadding()
        ) {
            // The title's weight(1f) takes all the free width, which pushes the close button to
            // the end of the row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.bean_warehouse_select_brand),
                    modifier = Modifier.weight(1.0f),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                // Only this button calls onDismiss; choosing a brand does not close anything by
                // itself.
                WarehouseSheetCloseButton(onClick = onDismiss)
            }
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .background(
                        color = Color(4293914367L),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.bean_warehouse_current_selected_brand),
                    modifier = Modifier.weight(1.0f),
                    color = accentColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                // With duplicate ids the first matching brand's name is shown; if no brand
                // matches, for example when brands is empty or selectedBrandId is not in it, the
                // row shows an empty name.
                val selectedBrandName = brands.firstOrNull {
                    it.brandId == selectedBrandId
                }?.brandName ?: ""
                Text(
                    text = selectedBrandName,
                    color = accentColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Every brand is composed at once, in list order, with a divider after each row,
            // including the last; an empty list leaves only the header and the selected-brand row.
            brands
                .forEach {
                    // Copying the loop item into a local gives the click lambda below a named
                    // value to capture, so each row reports its own brand.
                    val brand = it
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .clickable(onClick = { onBrandSelect.invoke(brand) }),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = brand.brandName,
                            modifier = Modifier.weight(1.0f),
                            color = if (brand.brandId == selectedBrandId) accentColor else Color(4280690214L),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        if (brand.brandId == selectedBrandId) {
                            Icon(
                                painter = painterResource(R.drawable.ic_warehouse_check),
                                contentDescription = null,
                                modifier = Modifier.size(19.dp),
                                tint = accentColor
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(color = Color(4293454056L))
                    )
                }
        }
    }

    // A composable ColumnScope lambda is compiled to (ColumnScope, Composer, Int) -> Unit.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: Any?,
        composer: Any?,
        changed: Any?,
    ): Any? {
        (content as (ColumnScope, Composer, Int) -> Unit)(scope as ColumnScope, composer as Composer, changed as Int)
        // Function3 has to return a value, so the call returns Unit after the content has been
        // composed.
        return Unit
    }
}
