/*
 * Draws the consent card as an extension on BoxWithConstraintsScope, so it can read the parent's
 * maxHeight and cap its own height. One Column stacks a fixed-height title, the description, an
 * agree pill and a disagree link. Only the description is weighted, so when the cap is hit it
 * alone shrinks and scrolls while the buttons stay visible.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

@Composable
internal fun BoxWithConstraintsScope.PrivacyConsentContent(
    onViewTerms: () -> Unit,
    onViewPrivacy: () -> Unit,
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
) {
    // 浮层最大高度为可用高度减 48dp，且不小于 161dp
    val maxContentHeight = (maxHeight - 48.dp).coerceAtLeast(161.dp)

    // heightIn bounds the outer size and padding comes last, so the 40dp vertical padding comes
    // out of the cap. Example: maxHeight 600dp gives a 552dp cap, leaving 512dp for the rows.
    Column(
        modifier = Modifier
            .widthIn(max = 280.dp)
            .fillMaxWidth()
            .heightIn(max = maxContentHeight)
            .clip(RoundedCornerShape(32.dp))
            .background(Color.White)
            .padding(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.privacy_title),
            modifier = Modifier
                .fillMaxWidth()
                .height(34.dp),
            color = textColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )

        // Weighted children are measured after the fixed rows, and fill = false takes only what is
        // needed up to the remainder. 161dp equals the fixed rows plus padding (34+12+44+4+27+40),
        // so at the minimum cap the description gets zero height.
        PrivacyDescription(
            onViewTerms = onViewTerms,
            onViewPrivacy = onViewPrivacy,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState()),
        )

        Spacer(Modifier.height(12.dp))

        // Clip precedes background and clickable so both the fill and the ripple follow the pill,
        // and the 999dp radius far exceeds half the 44dp height. Padding follows clickable, so the
        // whole 44dp is tappable.
        Text(
            text = stringResource(R.string.privacy_agree),
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(linkColor)
                .clickable(onClick = onAgree)
                .padding(vertical = 10.dp),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
        )

        Spacer(Modifier.height(4.dp))

        // With no background, the clip still keeps the press ripple inside the pill shape.
        Text(
            text = stringResource(R.string.privacy_disagree),
            modifier = Modifier
                .fillMaxWidth()
                .height(27.dp)
                .clip(RoundedCornerShape(999.dp))
                .clickable(onClick = onDisagree),
            color = linkColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
        )
    }
}
