/*
 * Lays out the top of a post detail page. The title and an optional description are grouped in one
 * column, followed by the content declaration label. Last comes a row with the localized publish
 * date, the optional location and, on posts the viewer does not own, a report button pushed to the
 * end. Besides the post, the only inputs are the ownership flag and the click callback for that
 * button.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import community.model.PostDetail
import com.renvozo.belrovio.foundation.style.NewAppTheme
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/**
 * 帖子详情内容头部，承载标题、正文、内容声明与发布信息。
 */
internal class PostDetailHeaderItem(
	private val post: PostDetail,
	private val isOwnPost: Boolean,
	private val onUnlockClick: () -> Unit,
) {

	/** 渲染帖子头部信息。 */
	@Composable
	fun LazyItemScope.Content() {
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.padding(horizontal = 15.dp, vertical = 10.dp),
			verticalArrangement = Arrangement.spacedBy(2.dp),
		) {
			// The inner column spaces the title and description 10dp apart, while the outer column
			// keeps its own children only 2dp apart.
			Column(
				modifier = Modifier,
				verticalArrangement = Arrangement.spacedBy(10.dp),
			) {
				Text(
					text = post.title,
					color = NewAppTheme.colors.contentPrimary,
					fontSize = 16.sp,
					fontWeight = FontWeight.SemiBold,
					lineHeight = 24.sp,
				)

				// An empty description is skipped entirely, so no 10dp gap is left under the
				// title.
				if (post.description.isNotEmpty()) {
					Text(
						text = post.description,
						color = NewAppTheme.colors.contentPrimary,
						fontSize = 14.sp,
						lineHeight = 24.sp,
					)
				}
			}

			ContentDeclarationLabel(post.contentDeclaration, Modifier.fillMaxWidth())

			Row(
				modifier = Modifier.fillMaxWidth(),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically,
			) {
				// Epoch millis are turned into a local date in the device time zone, then
				// formatted in the default locale's medium style. Viewers in different zones can
				// therefore see a different calendar day for a post published near midnight.
				val publishedDate = Instant.ofEpochMilli(post.publishedAtEpochMillis)
					.atZone(ZoneId.systemDefault())
					.toLocalDate()
					.format(
						DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
							.withLocale(Locale.getDefault())
					)

				// The date and location are joined with one space; a post with no location shows
				// its date alone.
				Text(
					text = listOfNotNull(
						publishedDate,
						post.publishedLocation,
					).joinToString(" "),
					color = declarationDeclarationTextColor,
					fontSize = 12.sp,
					lineHeight = 24.sp,
				)

				// The weighted spacer takes all leftover width, so whatever follows sits at the
				// right edge.
				Spacer(modifier = Modifier.weight(1f))

				// The button appears only when the viewer is not the author, and its click
				// forwards to onUnlockClick.
				if (!isOwnPost) {
					ReportButton(onClick = onUnlockClick)
				}
			}
		}
	}
}
