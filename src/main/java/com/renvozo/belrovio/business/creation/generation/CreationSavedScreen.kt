/*
 * Renders the screen shown after a creation is saved: a top bar with back and home actions, a
 * preview of the creation's image, and a bottom panel with download and publish buttons.
 * CreationSavedScreen passes the caller's callbacks down to SavedHeader and SavedBottomPanel.
 * SavedActionButton draws each button as either a filled or an outlined pill. The enabled flag
 * reaches only the two bottom buttons, so the header's back and home taps keep working while those
 * buttons are disabled.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import app.candidate.CreationDetail
import app.ui.profile.ProfileProBadge
import creation.asset.CreationFlowTopBar

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage

/** 创作保存成功页：顶栏 + 成品预览 + 底部操作。 */
@Composable
fun CreationSavedScreen(
    creation: CreationDetail,
    sourcePage: CreationSavedSourcePage,
    enabled: Boolean,
    onBack: () -> Unit,
    onExitToHome: () -> Unit,
    onDownload: () -> Unit,
    onPublish: () -> Unit,
    onCopy: () -> Unit,
    onWechat: () -> Unit,
    onXiaohongshu: () -> Unit,
    onDouyin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The system back press goes to the same onBack as the top bar's arrow, so both exits follow
    // one path.
    BackHandler(onBack = onBack)
    // Header, preview and panel are stacked here, and the preview's weight(1f) gives it all the
    // height left over after the header and panel are measured.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF0F2F5)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 回调按来源页缓存
        val handleExitToHome = remember(sourcePage, onExitToHome) {
            { onExitToHome() }
        }
        SavedHeader(
            onBack = onBack,
            onExitToHome = handleExitToHome,
        )

        /* 预览区 */
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            contentAlignment = Alignment.Center,
        ) {
            // sizeIn caps the height before fillMaxSize is applied, so on a tall screen the image
            // area stops at 568dp. ContentScale.Fit keeps the whole image visible inside that
            // area.
            AsyncImage(
                model = creation.patternsUrl,
                contentDescription = null,
                modifier = Modifier
                    .sizeIn(maxHeight = 568.dp)
                    .fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }

        // Each wrapper lambda is remembered and is rebuilt only when its callback or sourcePage
        // changes.
        val handleDownload = remember(onDownload, sourcePage) {
            { onDownload() }
        }
        val handlePublish = remember(sourcePage, onPublish) {
            { onPublish() }
        }
        SavedBottomPanel(
            onDownload = handleDownload,
            onPublish = handlePublish,
            enabled = enabled,
        )
    }
}

/** 底部主操作：左右均分，高度随内容；第一颗按钮角标「PRO」靠最右。 */
@Composable
internal fun SavedBottomPanel(
    onDownload: () -> Unit,
    onPublish: () -> Unit,
    enabled: Boolean,
) {
    // Both children take weight(1f) and are separated by 10dp, so they split the remaining width
    // equally. The white rounded background comes before navigationBarsPadding, so it extends
    // behind the system navigation bar while the buttons stay above it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.White,
                RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp),
            )
            .navigationBarsPadding()
            .padding(start = 15.dp, end = 15.dp, top = 8.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // 下载按钮，右上角叠加 PRO 角标。
        Box(modifier = Modifier.weight(1f).height(55.dp), contentAlignment = Alignment.TopStart) {
            // The Box is 55dp tall and the 50dp button sits at its bottom, which leaves 5dp at the
            // top where the badge overlaps the button's upper edge.
            SavedActionButton(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
                label = stringResource(R.string.creation_download_hd_pattern),
                onClick = onDownload,
                enabled = enabled,
                selected = false,
            )
            // The badge is drawn after the button, so it sits on top of it, and it is shifted 2dp
            // to the right past the Box's end edge.
            ProfileProBadge(
                isMember = true,
                width = 32.dp,
                height = 17.dp,
                modifier = Modifier.align(Alignment.TopEnd).offset(x = 2.dp),
            )
        }
        // The Row aligns its children to the top, so this 5dp top padding matches the 55dp − 50dp
        // gap above the download button and lines the two buttons up.
        SavedActionButton(
            modifier = Modifier.weight(1f).padding(top = 5.dp),
            label = stringResource(R.string.creation_publish),
            onClick = onPublish,
            enabled = enabled,
            selected = true,
        )
    }
}

/**
 * The caller's modifier is applied first, then the fixed 50dp height and the pill clip. clickable
 * comes after clip, so the ripple stays inside the pill. The enabled flag only blocks clicks; the
 * colors stay the same either way.
 */
@Composable
internal fun SavedActionButton(
    modifier: Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean,
    selected: Boolean = false,
) {
    Box(
        modifier = modifier
            .height(50.dp)
            .clip(RoundedCornerShape(77.dp))
            .then(
                if (selected) {
                    Modifier.background(Color(0xFF0099FF))
                } else {
                    // The border uses the same 77dp radius as the clip, so the outline follows the
                    // clipped shape.
                    Modifier.border(
                        width = 1.dp,
                        color = Color(0x4D48B5FD),
                        shape = RoundedCornerShape(77.dp),
                    )
                },
            )
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (selected) Color.White else Color(0xFF0099FF),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 20.sp,
        )
    }
}

/**
 * Fills the top bar with the saved title and the back callback, and puts a home icon that calls
 * onExitToHome in the right slot.
 */
@Composable
fun SavedHeader(
    onBack: () -> Unit,
    onExitToHome: () -> Unit,
) {
    CreationFlowTopBar(
        title = stringResource(id = R.string.creation_saved_title),
        onBack = onBack,
        rightContent = {
            Image(
                painter = painterResource(R.drawable.ic_home),
                contentDescription = null,
                modifier = Modifier.clickable(onClick = onExitToHome),
            )
        },
    )
}
