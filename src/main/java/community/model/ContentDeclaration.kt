/*
 * Pairs a ContentDeclarationType with an optional source name, compared by value.
 */
package community.model

import com.renvozo.belrovio.business.community.model.ContentDeclarationType

data class ContentDeclaration(val type: ContentDeclarationType, val sourceName: String?)
