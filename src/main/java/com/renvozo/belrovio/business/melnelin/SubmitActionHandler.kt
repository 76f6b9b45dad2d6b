/*
 * Builds callbacks for an IME submit action and for an author action on a post.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import community.model.PostDetail

/**
 * The keyboard is hidden before onAction runs.
 */
fun SubmitActionHandler(
    keyboardController: SoftwareKeyboardController?,
    onAction: () -> Unit
): (KeyboardActionScope.() -> Unit) = {
    keyboardController?.hide()
    onAction()
}

/**
 * Passes the author id along with a callback that refreshes the post.
 */
fun AuthorActionHandler(
    onAuthorAction: (String, () -> Unit) -> Unit,
    post: PostDetail
): ((String) -> Unit) = { authorId ->
    onAuthorAction(authorId) { post.refresh() }
}
