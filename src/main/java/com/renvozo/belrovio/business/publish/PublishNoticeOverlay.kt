/*
 * Shows a modal notice over the whole screen before publishing. It draws a dimmed scrim and a
 * fixed-size white card holding a close icon, title, description, two rejection-reason cards, an
 * agreement checkbox row and a confirm button. The only state is the `agreed` flag owned by
 * PublishNoticeOverlay. It is passed down to NoticeAgreementRow, which reports toggles back
 * through onCheckedChange, and it gates the confirm button. The overlay never hides itself: the
 * caller's onClose, onOpenAgreement and onConfirm decide what happens. NoticeReasonCard and
 * NoticeAgreementRow hold no state and draw only from their parameters.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.ext.consumeAllPointerInput

@Composable
fun PublishNoticeOverlay(
    onClose: () -> Unit,
    onOpenAgreement: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Starts false each time the overlay enters composition. remember keeps it across
    // recompositions only, so the user must tick the box again after the overlay is removed and
    // shown again.
    var agreed by remember { mutableStateOf(false) }

    // Children stack in declaration order: the touch-swallowing layer is below the card, so it
    // only receives taps outside the card. Those taps do nothing; only the close icon calls
    // onClose.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Color.Black.copy(alpha = 0.4f)
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Swallows touches so the content behind the overlay can't be used
        Box(
            modifier = Modifier
                .fillMaxSize()
                .consumeAllPointerInput()
        )

        // The size is fixed at 307x380 dp. shadow comes before clip so the shadow is drawn outside
        // the rounded clip rather than cut off by it.
        Box(
            modifier = Modifier
                .width(307.dp)
                .height(380.dp)
                .shadow(
                    elevation = 12.dp,
                    shape = RoundedCornerShape(15.dp)
                )
                .clip(RoundedCornerShape(15.dp))
                .background(
                    color = Color.White
                )
        ) {
            // Declared before the Column, so it is drawn beneath it. It sits 18dp in from the
            // top-right corner, inside the Column's 38dp top padding. Tapping it only calls
            // onClose and never touches `agreed`.
            Icon(
                painter = painterResource(id = R.drawable.ic_publish_notice_close),
                contentDescription = stringResource(id = R.string.common_close),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = (-18).dp, y = 18.dp)
                    .size(20.dp)
                    .clickable(
                        onClick = onClose
                    ),
                tint = Color.Unspecified
            )

            // padding comes before verticalScroll, so the insets stay fixed while content taller
            // than the remaining card height scrolls inside them.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 21.dp,
                        top = 38.dp,
                        end = 21.dp,
                        bottom = 20.dp
                    )
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.publish_notice_title),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    color = Color(0xFF2D2D2D),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 28.sp
                )

                Spacer(modifier = Modifier.height(11.dp))

                Text(
                    text = stringResource(id = R.string.publish_notice_description),
                    color = Color(0xFF2D2D2D),
                    fontSize = 13.sp,
                    lineHeight = 19.5.sp
                )

                Spacer(modifier = Modifier.height(10.dp))

                Text(
                    text = stringResource(id = R.string.publish_notice_rejection_title),
                    color = Color(0xFF8B8B8B),
                    fontSize = 12.sp,
                    lineHeight = 18.sp
                )

                Spacer(modifier = Modifier.height(10.dp))

                NoticeReasonCard(reason = stringResource(id = R.string.publish_notice_illegal))

                Spacer(modifier = Modifier.height(5.dp))

                NoticeReasonCard(reason = stringResource(id = R.string.publish_notice_low_quality))

                Spacer(modifier = Modifier.height(10.dp))

                // Hoisted state: the row shows `agreed` and writes every toggle straight back into
                // it. Changing `agreed` recomposes both the row and the confirm button.
                NoticeAgreementRow(
                    checked = agreed,
                    onCheckedChange = { agreed = it },
                    onOpenAgreement = onOpenAgreement
                )

                Spacer(modifier = Modifier.height(10.dp))

                // enabled = agreed makes onConfirm reachable only after the box is ticked. The
                // blue fill does not change with that flag; only the label's alpha shows the
                // disabled look.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(41.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFF0099FF))
                        .clickable(
                            enabled = agreed,
                            onClick = onConfirm
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The label is fully opaque when agreed and at half alpha otherwise, e.g.
                    // false gives 0.5f.
                    Text(
                        text = stringResource(id = R.string.common_confirm),
                        color = Color.White.copy(alpha = if (agreed) 1f else 0.5f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp
                    )
                }
            }
        }
    }
}

@Composable
fun NoticeReasonCard(
    reason: String
) {
    // clip comes before background so the grey fill gets rounded corners. padding comes after
    // background, so the fill spans the full width while the icon and text are inset 15dp. The row
    // height is fixed at 40dp whatever the text length.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFFF7F8FA))
            .padding(horizontal = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null description keeps screen readers on the reason text alone.
        Icon(
            painter = painterResource(id = R.drawable.ic_publish_warning),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.Unspecified
        )
        Text(
            text = reason,
            color = Color(0xFF2D2D2D),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 28.sp
        )
    }
}

@Composable
fun NoticeAgreementRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onOpenAgreement: () -> Unit
) {
    val agreementLabel = stringResource(id = R.string.publish_agreement_prefix)
    val agreementName = stringResource(id = R.string.publish_agreement_name)
    // The string is the prefix followed by the name. The "notice_agreement" annotation and the
    // blue underline style cover only the name. For example, a 10-character prefix and 6-character
    // name give an annotated range of 10 to 16, so taps on the prefix match nothing.
    val agreementText = buildAnnotatedString {
        append(agreementLabel)
        pushStringAnnotation(tag = "notice_agreement", annotation = agreementName)
        pushStyle(
            SpanStyle(
                color = Color(0xFF0099FF),
                textDecoration = TextDecoration.Underline
            )
        )
        append(agreementName)
        // The first pop closes the most recently pushed style span; the next pop closes the
        // annotation. Both must come after the name is appended or the span would be empty.
        pop()
        pop()
    }
    // Reused as both the accessibility description and the click-action label, so assistive
    // services announce the same text they act on.
    val openAgreementLabel = stringResource(id = R.string.publish_open_agreement)

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        // A 12dp box drawn as a checkbox: filled blue when checked, grey 1dp outline when not.
        // toggleable with Role.Checkbox calls onCheckedChange with the negated value, so the box
        // itself never stores state.
        Box(
            modifier = Modifier
                .padding(top = 3.dp)
                .size(12.dp)
                .clip(RoundedCornerShape(4.dp))
                .then(
                    if (checked) {
                        Modifier.background(Color(0xFF0099FF))
                    } else {
                        Modifier.border(
                            width = 1.dp,
                            color = Color(0xFF8B8B8B),
                            shape = RoundedCornerShape(4.dp)
                        )
                    }
                )
                .toggleable(
                    value = checked,
                    role = Role.Checkbox,
                    onValueChange = onCheckedChange
                ),
            contentAlignment = Alignment.Center
        ) {
            // The check icon appears only in the checked state. Without it the filled box would
            // carry no mark.
            if (checked) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_publish_check),
                    contentDescription = null,
                    modifier = Modifier.size(9.dp),
                    tint = Color.Unspecified
                )
            }
        }

        Spacer(modifier = Modifier.width(4.dp))

        // The agreement can be opened two ways: a pointer tap landing on the name span, or the
        // accessibility click action set on the whole text.
        ClickableText(
            text = agreementText,
            modifier = Modifier
                .weight(1f)
                .semantics {
                    role = Role.Button
                    contentDescription = openAgreementLabel
                    // Returning true reports the accessibility action as handled. Unlike pointer
                    // taps, this path opens the agreement regardless of where in the text focus
                    // lies.
                    onClick(label = openAgreementLabel) {
                        onOpenAgreement()
                        true
                    }
                },
            style = androidx.compose.ui.text.TextStyle(
                color = Color(0xFF8B8B8B),
                fontSize = 12.sp,
                lineHeight = 18.sp
            ),
            onClick = { offset ->
                agreementText
                    .getStringAnnotations(start = offset, end = offset)
                    .firstOrNull()
                    ?.let {
                        // getStringAnnotations with start and end both at the tapped offset
                        // returns annotations of any tag covering that character. With the 10+6
                        // example, offset 4 returns nothing, while offset 12 finds the name
                        // annotation and opens the agreement.
                        onOpenAgreement()
                    }
            }
        )
    }
}
