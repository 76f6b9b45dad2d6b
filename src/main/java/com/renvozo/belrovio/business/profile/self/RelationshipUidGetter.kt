package com.renvozo.belrovio.business.profile.self

import relation.RelationshipUser

/** uid 取值。 */
internal val RelationshipUidGetter: (RelationshipUser) -> String? = RelationshipUser::uid
