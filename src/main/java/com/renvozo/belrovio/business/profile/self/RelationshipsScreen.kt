package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import relation.RelationshipUser

/**
 * An account's following and followers lists, one tab each, paged as they scroll, with a follow
 * button on each row and the author's page on a tap. [isCurrentUser] is the caller's; every row
 * gets the button.
 */
@Composable
fun RelationshipsScreen(
    accountId: String,
    isCurrentUser: Boolean,
    initialTab: SelfRelationshipTab,
    repository: SelfProfileRepository,
    onBack: () -> Unit,
    onOpenAuthor: (String, () -> Unit) -> Unit,
    modifier: Modifier,
) {
    val viewModel: RelationshipsViewModel = viewModel(
        key = "relationships:$accountId",
        factory = RelationshipsViewModelFactory(accountId, initialTab, repository),
    )
    val state by viewModel.uiState.collectAsState()
    val tab = state.selectedTab
    val tabState = state.stateForTab(tab)
    Column(modifier.statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("<", Modifier.clickable(onClick = onBack).padding(end = 16.dp), fontSize = 18.sp)
            Text(stringResource(R.string.profile_relationship_title), fontSize = 17.sp)
        }
        TabRow(selectedTabIndex = tab.ordinal) {
            SelfRelationshipTab.entries.forEach { entry ->
                Tab(
                    selected = entry == tab,
                    onClick = { viewModel.selectTab(entry) },
                    text = {
                        Text(
                            stringResource(
                                if (entry == SelfRelationshipTab.FOLLOWING) R.string.common_following else R.string.author_metric_followers,
                            ),
                        )
                    },
                )
            }
        }
        when {
            tabState.failed -> TextButton(onClick = { viewModel.retry(tab) }, Modifier.padding(16.dp)) {
                Text(stringResource(R.string.profile_relationship_load_failed))
            }
            tabState.loaded && tabState.users.isEmpty() -> Text(
                stringResource(
                    if (tab == SelfRelationshipTab.FOLLOWING) R.string.profile_relationship_following_empty else R.string.profile_relationship_followers_empty,
                ),
                Modifier.padding(16.dp),
                color = Color(0xFF8B8B8B),
            )
            else -> LazyColumn {
                items(tabState.users, key = { it.uid }) { user ->
                    RelationshipRow(
                        user = user,
                        operating = state.operatingUid == user.uid,
                        onClick = { onOpenAuthor(user.uid) {} },
                        onToggleFollow = { viewModel.toggleFollowing(user) },
                    )
                }
                item {
                    if (tabState.paginationFailed) {
                        TextButton(onClick = { viewModel.loadMore(tab) }) { Text(stringResource(R.string.profile_relationship_load_more_failed)) }
                    } else if (tabState.nextCursor != null) {
                        LaunchedEffect(tab, tabState.users.size) { viewModel.loadMore(tab) }
                    }
                }
            }
        }
    }
}

@Composable
private fun RelationshipRow(
    user: RelationshipUser,
    operating: Boolean,
    onClick: () -> Unit,
    onToggleFollow: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            Text(user.nickname, fontSize = 15.sp, color = Color(0xFF222326))
            if (user.bio.isNotBlank()) Text(user.bio, fontSize = 12.sp, color = Color(0xFF8B8B8B), maxLines = 1)
        }
        run {
            val label = when {
                operating -> R.string.profile_relationship_operating
                user.isFollowing && user.isFollowers -> R.string.profile_relationship_mutual
                user.isFollowing -> R.string.profile_relationship_followed
                user.isFollowers -> R.string.profile_relationship_follow_back
                else -> R.string.profile_relationship_follow
            }
            TextButton(onClick = onToggleFollow, enabled = !operating) { Text(stringResource(label)) }
        }
    }
}
