package profilemodel

import community.model.PostPage

/**
 * One page of a profile's posts, as the profile data sources load it.
 */
data class PostPageResult(
    val page: PostPage,
)
