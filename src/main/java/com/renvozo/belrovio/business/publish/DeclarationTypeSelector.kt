/*
 * Forwards a chosen declaration type, wrapped by n together with modifiedHandler, to eventHandler,
 * and drops whatever eventHandler returns.
 */
package com.renvozo.belrovio.business.publish

import com.renvozo.belrovio.business.publish.model.ContentDeclarationType

class DeclarationTypeSelector(private val eventHandler: (Any?) -> Any?, private val modifiedHandler: (Any?) -> Any?) : (ContentDeclarationType) -> Unit {
    override fun invoke(type: ContentDeclarationType) {
       eventHandler.invoke(com.renvozo.library.account.activity.viewmodel.n(5, modifiedHandler, type))
    }
}
