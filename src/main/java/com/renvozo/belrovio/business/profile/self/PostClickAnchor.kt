package com.renvozo.belrovio.business.profile.self

/** The id of the post last tapped on the own profile page. */
internal class PostClickAnchor(var postId: String?)
