package com.renvozo.belrovio.foundation.privacy

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.renvozo.belrovio.R

/** A policy document: a title bar with a back button over the page at [url]. */
@Composable
fun PrivacyAgreementScreen(title: String, url: String, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
        Box(Modifier.fillMaxWidth().height(44.dp)) {
            Icon(
                painter = painterResource(R.drawable.ic_detail_back),
                contentDescription = stringResource(R.string.common_back),
                modifier = Modifier.align(Alignment.CenterStart).clickable(onClick = onBack).padding(10.dp).size(24.dp),
                tint = Color(0xFF222326),
            )
            Text(
                text = title,
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 48.dp),
                color = Color(0xFF222326),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    webViewClient = WebViewClient()
                    loadUrl(url)
                }
            },
            modifier = Modifier.fillMaxWidth().weight(1f),
        )
    }
}
