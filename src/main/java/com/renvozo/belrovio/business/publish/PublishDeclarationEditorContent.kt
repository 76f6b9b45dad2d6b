/*
 * Renders the body of a declaration bottom sheet whose title, middle section and button text
 * depend on the content type. The host calls it with two things: a dismiss function, which takes a
 * callback to run once the sheet has closed, and a drag modifier. The draft is never changed here;
 * each edit goes up through onFormChange as a copy, and the host must pass the new draft back in.
 * The confirm button hands validation, trimming and delivery of the result to PublishSubmitAction.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType

/**
 * Implements a composable ColumnScope function type, so the sheet host can invoke it like a
 * lambda. Every input is a val fixed at construction, so showing an updated draft requires a new
 * instance.
 */
class PublishDeclarationEditorContent(
    private val contentType: ContentDeclarationType,
    private val form: DeclarationDraft,
    private val onFormChange: (DeclarationDraft) -> Unit,
    private val onDeclarationClick: () -> Unit,
    private val textFocusRequester: FocusRequester,
    private val onSubmitClick: () -> Unit,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val onResult: (DeclarationDraft) -> Unit,
) : @Composable ColumnScope.(dismiss: (() -> Unit) -> Unit, dragModifier: Modifier) -> Unit {
    /**
     * Lays out header, type-specific section, agreement row and confirm button from top to bottom.
     * Both whens over contentType are expressions that list all four types, so adding a type
     * forces the title and the button label to be extended.
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    @Composable
    override fun invoke(
        scope: ColumnScope,
        dismiss: (() -> Unit) -> Unit,
        dragModifier: Modifier,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp)) {
            // Only this header column gets dragModifier, so drag gestures are picked up from the
            // handle and title only.
            Column(modifier = dragModifier.fillMaxWidth()) {
                sheetHandle()
                Text(
                    text = stringResource(
                        when (contentType) {
                            ContentDeclarationType.NONE -> R.string.publish_declaration_title
                            ContentDeclarationType.ORIGINAL -> R.string.publish_original_editor_title
                            ContentDeclarationType.DERIVATIVE -> R.string.publish_derivative_editor_title
                            ContentDeclarationType.REPOST -> R.string.publish_repost_editor_title
                        },
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Black,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp,
                )
            }
            // ORIGINAL gets 25dp gaps around its rules block, while the other types get 20dp above
            // and 18dp below the source editor.
            Spacer(modifier = Modifier.height(if (contentType == ContentDeclarationType.ORIGINAL) 25.dp else 20.dp))
            // Only ORIGINAL skips the source editor. This matches PublishSubmitAction, which
            // requires a non-blank source name for every other type, NONE included.
            if (contentType == ContentDeclarationType.ORIGINAL) {
                originalRules()
            } else {
                // Opening the source dialog goes through dismiss, so onDeclarationClick runs as
                // the callback after this sheet has closed.
                sourceEditor(
                    form = form,
                    onFormChange = onFormChange,
                    onOpenSourceDialog = remember(dismiss, onDeclarationClick) {
                        {
                            dismiss(onDeclarationClick)
                        }
                    },
                    sourceFocusRequester = textFocusRequester,
                )
            }
            Spacer(modifier = Modifier.height(if (contentType == ContentDeclarationType.ORIGINAL) 25.dp else 18.dp))
            // The toggle lambda captures form, so form is a remember key. A stale capture would
            // copy an old draft and drop edits made since. The row's link is wired to
            // onSubmitClick.
            agreementRow(checked = form.agreementAccepted, onCheckedChange = remember(form, onFormChange) {
                {
                    onFormChange(form.copy(agreementAccepted = it))
                }
            }, onAgreementClick = onSubmitClick)
            Spacer(modifier = Modifier.height(15.dp))
            // The click handler is remembered on the values it reads, so a changed draft or
            // callback builds a fresh PublishSubmitAction.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .background(Color(0xFF0099FF))
                    .clickable(
                        onClick = remember(
                            contentType,
                            form,
                            keyboardController,
                            onFormChange,
                            focusManager,
                            dismiss,
                            onResult,
                        ) {
                            // When the source name is missing, the action refocuses
                            // textFocusRequester, the same requester that is handed to the source
                            // editor.
                            PublishSubmitAction(
                                contentType
                            , form
                            , textFocusRequester
                            , keyboardController
                            , onFormChange
                            , focusManager
                            , dismiss
                            , onResult
                            )
                        }
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The label is picked per content type, like the title.
                Text(
                    text = stringResource(
                        when (contentType) {
                            ContentDeclarationType.NONE -> R.string.publish_declaration_none
                            ContentDeclarationType.ORIGINAL -> R.string.publish_original_confirm
                            ContentDeclarationType.DERIVATIVE -> R.string.publish_derivative_confirm
                            ContentDeclarationType.REPOST -> R.string.publish_repost_confirm
                        },
                    ),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp,
                )
            }
            Spacer(modifier = Modifier.height(15.dp))
        }
    }
}
