package com.renvozo.belrovio.business.community.detail

/** What the post page asks its view model to do; PostDetailViewModel.dispatch runs each one. */
internal sealed interface PostDetailIntent {
    data class VisibilityChanged(val visible: Boolean) : PostDetailIntent
    data object RetryLoadPost : PostDetailIntent
    data object ClearInteractionError : PostDetailIntent
    data object ConsumeShouldHandleInsufficientPoints : PostDetailIntent
    data object ToggleLike : PostDetailIntent
    data object ToggleCollection : PostDetailIntent
    data class SetFollowing(val followed: Boolean) : PostDetailIntent
    data object UnlockPattern : PostDetailIntent
    data object ShowImageVisibility : PostDetailIntent
    data object DeletePost : PostDetailIntent
    data object LoadUnlockUsers : PostDetailIntent
    data object LoadMoreUnlockUsers : PostDetailIntent
    data class SetUnlockUserFollowing(val uid: String, val followed: Boolean) : PostDetailIntent
}
