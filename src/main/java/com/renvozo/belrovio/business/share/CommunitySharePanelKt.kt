/*
 * Shows the community share panel in a full-screen dialog, and a framed preview of a rendered
 * share card. CommunitySharePanel passes the dialog's dismiss requests on only while isEnabled is
 * true. It shows nothing while blueprint is null, and otherwise wraps CommunitySharePanelBody in
 * NewAppTheme with the card and callbacks. ShareCardPreview draws the card's existing bitmap at
 * the given size.
 */
package com.renvozo.belrovio.business.share

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.NewAppTheme

/**
 * 展示完整的社区分享面板
 *
 * @param blueprint 分享卡片预览状态
 * @param canDelete 当前内容是否允许删除
 * @param onCopy 复制请求
 * @param onSave 保存图片请求
 */
@Composable
fun CommunitySharePanel(
    blueprint: CommunityShareCard?,
    isEnabled: Boolean,
    onCopy: () -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    canDelete: Boolean,
    onDelete: (() -> Unit)?
) {
    // The lambda is remembered with isEnabled and onDismiss as keys, so it always reads the
    // current flag. These properties let the content span the full width and draw under the system
    // bars.
    Dialog(
        // 仅在允许时响应关闭请求
        onDismissRequest = remember(isEnabled, onDismiss) {
            { if (isEnabled) onDismiss() }
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // A null blueprint exits only this content lambda, so the dialog stays shown with nothing
        // inside.
        val contentState = blueprint ?: return@Dialog
        // onDismiss is passed on without the isEnabled check used for the dialog's own dismiss
        // requests.
        NewAppTheme {
            // A null onDelete becomes a no-op, so onClose always gets a function. The value that
            // CommunitySharePanelBody returns is invoked right away.
            CommunitySharePanelBody(
                dismissEnabled = !isEnabled,
                onDismiss = onDismiss,
                card = contentState,
                onShare = onCopy,
                onSave = onSave,
                showOptions = canDelete,
                onClose = onDelete ?: {},
            )()
        }
    }
}

/**
 * 展示仅用于公开分享的卡片预览
 *
 * 这里直接复用分享卡已渲染的位图。
 */
@Composable
fun ShareCardPreview(blueprint: CommunityShareCard, width: Dp, height: Dp) {
    val description = stringResource(R.string.share_image_preview_description)
    // The unclipped shadow is applied before the clip, so it stays visible outside the 25.dp
    // rounded corners. The empty clickable takes taps without acting on them.
    Image(
        bitmap = blueprint.bitmap.asImageBitmap(),
        contentDescription = description,
        modifier = Modifier
            .width(width)
            .height(height)
            .shadow(8.dp, RoundedCornerShape(25.dp), clip = false)
            .clip(RoundedCornerShape(25.dp))
            .clickable(
                onClick = {}
            )
    )
}
