/*
 * Shows consent as a full-screen modal that swallows back presses and touches, insets to the safe
 * drawing area and centers PrivacyConsentContent. PrivacyDescription marks each bracketed name
 * with a colored, tagged range and maps a tapped offset to the matching callback.
 */
package com.renvozo.belrovio.business.main

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * Shared with PrivacyConsentContent, hence internal.
 */
internal val textColor = Color(0xFF222326)
internal val linkColor = Color(0xFF0099FF)

/**
 * Opaque white box with no click handling, so it does not absorb touches.
 */
@Composable
fun PrivacyConsentBackdrop() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    )
}

@Composable
fun PrivacyConsentLayer(
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onViewTerms: () -> Unit,
    onViewPrivacy: () -> Unit,
) {
    // The empty handler consumes back while composed, leaving only agree or disagree as ways out.
    BackHandler(onBack = {})
    val interactionSource = remember { MutableInteractionSource() }
    // Background and clickable precede safeDrawingPadding, so the dim and touch block cover the
    // insets too, while the content's maxHeight is measured inside the safe area.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.4f))
            // 拦截下层命中与点击，避免穿透到底层
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {},
            )
            // 守卫层吃掉安全区，内容避免被刘海/底部指示条遮挡
            .safeDrawingPadding(),
        contentAlignment = Alignment.Center,
    ) {
        PrivacyConsentContent(
            onViewTerms = onViewTerms,
            onViewPrivacy = onViewPrivacy,
            onAgree = onAgree,
            onDisagree = onDisagree,
        )
    }
}

@Composable
internal fun PrivacyDescription(
    onViewTerms: () -> Unit,
    onViewPrivacy: () -> Unit,
    modifier: Modifier,
) {
    val terms = stringResource(R.string.privacy_terms)
    val policy = stringResource(R.string.privacy_policy)
    // Links are found only where the formatted text contains the name wrapped in 《》; otherwise the
    // name stays plain.
    val text = stringResource(R.string.privacy_description, terms, policy)
    // The builder starts empty and gets text first, so indices in text are valid builder offsets.
    val annotated = buildAnnotatedString {
        append(text)
        addAnnotatedLinks(
            text = text,
            linkText = "《$terms》",
            tag = "terms",
        )
        addAnnotatedLinks(
            text = text,
            linkText = "《$policy》",
            tag = "privacy",
        )
    }
    val textStyle = TextStyle(
        color = textColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 22.sp,
    )
    // An offset outside every link has no annotation, so the tag is null and nothing runs.
    val handleClick = remember(annotated, onViewTerms, onViewPrivacy) {
        { offset: Int ->
            when (annotated.getStringAnnotations(offset, offset).firstOrNull()?.tag) {
                "terms" -> onViewTerms()
                "privacy" -> onViewPrivacy()
            }
        }
    }

    ClickableText(
        text = annotated,
        modifier = modifier,
        style = textStyle,
        onClick = handleClick,
    )
}

/**
 * Tags every non-overlapping occurrence; linkText has at least two characters, so resuming at
 * endIndex always advances. Example: length 4 found at 10 covers 10 until 14, and the next search
 * starts at 14.
 */
private fun AnnotatedString.Builder.addAnnotatedLinks(
    text: String,
    linkText: String,
    tag: String,
) {
    var startIndex = text.indexOf(linkText)
    while (startIndex >= 0) {
        val endIndex = startIndex + linkText.length
        addStyle(
            style = SpanStyle(color = linkColor),
            start = startIndex,
            end = endIndex,
        )
        // The annotation value repeats the tag; only the tag is read on click.
        addStringAnnotation(
            tag = tag,
            annotation = tag,
            start = startIndex,
            end = endIndex,
        )
        startIndex = text.indexOf(linkText, endIndex)
    }
}
