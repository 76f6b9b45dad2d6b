/*
 * Builds an EventParam for tracking and passes 0 as the fourth super argument. The shorter
 * constructor fixes type at 1, so Case(source, name, flag) equals Case(1, source, name, flag).
 */
package com.renvozo.library.datafinder

import com.renvozo.library.analytics.base.observer.param.EventParam

class Case : EventParam {

    constructor(
        type: Int,
        source: Int,
        name: String?,
        flag: Int,
        vararg params: EventParam.Param?
    ) : super(type, source, name, 0, flag, *params)

    constructor(
        source: Int,
        name: String?,
        flag: Int,
        vararg params: EventParam.Param?
    ) : this(1, source, name, flag, *params)
}
