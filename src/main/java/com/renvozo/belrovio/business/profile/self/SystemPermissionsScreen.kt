package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.renvozo.belrovio.R

/**
 * The system permissions overview: camera and storage (granted, or a way to the app's settings)
 * and the clipboard recognition switch. The states are read again on every resume, so a change
 * made in the system settings shows on return.
 */
@Composable
fun SystemPermissionsScreen(
    modifier: Modifier,
    hasCameraPermission: () -> Boolean,
    hasStoragePermission: () -> Boolean,
    hasClipboardPermission: () -> Boolean,
    onBack: () -> Unit,
    onOpenAppSettings: () -> Unit,
    onClipboardPermissionChange: (Boolean) -> Unit,
) {
    val cameraGranted = remember { mutableStateOf(hasCameraPermission()) }
    val storageGranted = remember { mutableStateOf(hasStoragePermission()) }
    val clipboardEnabled = remember { mutableStateOf(hasClipboardPermission()) }
    LifecycleResumeEffect(Unit) {
        cameraGranted.value = hasCameraPermission()
        storageGranted.value = hasStoragePermission()
        clipboardEnabled.value = hasClipboardPermission()
        onPauseOrDispose { }
    }
    Column(modifier.background(Color(0xFFF4F4F4)).statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("<", Modifier.clickable(onClick = onBack).padding(end = 16.dp), fontSize = 18.sp)
            Text(stringResource(R.string.settings_permissions_title), fontSize = 17.sp)
        }
        PermissionRow(R.string.settings_camera_permission, R.string.settings_camera_permission_usage, cameraGranted.value, onOpenAppSettings)
        PermissionRow(R.string.settings_storage_permission, R.string.settings_storage_permission_usage, storageGranted.value, onOpenAppSettings)
        ClipboardPermissionRow(clipboardEnabled.value) { enabled ->
            clipboardEnabled.value = enabled
            onClipboardPermissionChange(enabled)
        }
    }
}

/** A granted permission says so; one not granted offers the app's system settings. */
@Composable
internal fun PermissionRow(titleRes: Int, usageRes: Int, granted: Boolean, onOpenAppSettings: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(Color.White).padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            Text(stringResource(titleRes), fontSize = 15.sp, color = Color(0xFF222326))
            Text(stringResource(usageRes), fontSize = 12.sp, color = Color(0xFF8B8B8B))
        }
        if (granted) {
            Text(stringResource(R.string.settings_permission_enabled), fontSize = 13.sp, color = Color(0xFF8B8B8B))
        } else {
            Text(
                stringResource(R.string.settings_permission_go_to_settings),
                Modifier.clickable(onClick = onOpenAppSettings),
                fontSize = 13.sp,
                color = Color(0xFF087DF2),
            )
        }
    }
}

@Composable
internal fun ClipboardPermissionRow(enabled: Boolean, onChanged: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(Color.White).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.settings_clipboard_permission), fontSize = 15.sp, color = Color(0xFF222326))
            Text(stringResource(R.string.settings_clipboard_permission_usage), fontSize = 12.sp, color = Color(0xFF8B8B8B))
        }
        Switch(checked = enabled, onCheckedChange = onChanged)
    }
}
